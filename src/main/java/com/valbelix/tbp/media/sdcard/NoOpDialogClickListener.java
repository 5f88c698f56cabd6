/*
 * Dialog button handler with an empty onClick, so pressing its button runs no code of its own.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final SDCardConfig config;

    NoOpDialogClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
