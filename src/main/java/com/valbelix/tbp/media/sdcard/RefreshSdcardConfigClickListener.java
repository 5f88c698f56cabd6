package com.valbelix.tbp.media.sdcard;

import android.content.DialogInterface;

class RefreshSdcardConfigClickListener implements DialogInterface.OnClickListener {
    final SDCardConfig config;

    RefreshSdcardConfigClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the SD card configuration through closeConfig.
        config.closeConfig();
    }
}
