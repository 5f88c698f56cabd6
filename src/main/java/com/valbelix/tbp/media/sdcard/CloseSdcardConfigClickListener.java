/*
 * Dialog button handler that, whatever button fired, asks the SDCardConfig it was built with to
 * run closeConfig; the dialog itself is not touched.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.DialogInterface;

class CloseSdcardConfigClickListener implements DialogInterface.OnClickListener {
    final SDCardConfig config;

    CloseSdcardConfigClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        config.closeConfig();
    }
}
