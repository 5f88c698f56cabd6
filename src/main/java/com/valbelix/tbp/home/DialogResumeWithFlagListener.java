/*
 * Behaves exactly like DialogResumeListener: on any button it runs the dashboard's onResume and
 * only afterwards sets the dashboard's isPolling flag to false.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

class DialogResumeWithFlagListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DialogResumeWithFlagListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dashboard.onResume();
        dashboard.isPolling = false;
    }
}
