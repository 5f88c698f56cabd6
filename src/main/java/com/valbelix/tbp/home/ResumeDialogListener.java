package com.valbelix.tbp.home;

import android.content.DialogInterface;

/**
 * Clicking any button re-shows the exit dialog, but only if it exists and is not already on
 * screen.
 */
class ResumeDialogListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    ResumeDialogListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dashboard.exitDialog != null && !dashboard.exitDialog.isShowing()) {
            dashboard.exitDialog.show();
        }
    }
}
