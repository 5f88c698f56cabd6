/*
 * Dialog button handler that calls the dashboard's onResume directly, then sets isPolling to
 * false, so onResume still sees the earlier flag value.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

class DialogResumeListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DialogResumeListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dashboard.onResume();
        dashboard.isPolling = false;
    }
}
