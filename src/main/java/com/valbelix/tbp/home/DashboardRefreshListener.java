/*
 * Dialog button handler that calls the dashboard's openPrefs whichever button was pressed; the
 * button index is never read.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

class DashboardRefreshListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DashboardRefreshListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dashboard.openPrefs();
    }
}
