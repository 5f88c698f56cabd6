package com.valbelix.tbp.home;

import android.content.DialogInterface;

/**
 * Clicking any button re-shows the offer dialog, but only if it exists and is not already on
 * screen.
 */
class ResumeDialogListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    ResumeDialogListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dashboard.offerDialog != null && !dashboard.offerDialog.isShowing()) {
            dashboard.offerDialog.show();
        }
    }
}
