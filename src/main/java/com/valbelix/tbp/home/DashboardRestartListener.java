/*
 * Dialog button handler that sets the dashboard's isPolling flag to true first and only then asks
 * the dashboard to show its exit dialog.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

class DashboardRestartListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DashboardRestartListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dashboard.isPolling = true;
        dashboard.showExitDialog();
    }
}
