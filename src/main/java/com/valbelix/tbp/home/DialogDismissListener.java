/*
 * Dialog button handler that does nothing itself; for an AlertDialog button the platform still
 * dismisses the dialog after the click.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DialogDismissListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NOP
    }
}
