/*
 * Dialog button handler that switches off the SD card configuration notice by writing false under
 * the "sdcard_config_notice" key of the config's preferences.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.DialogInterface;

class DisableSdcardNoticeClickListener implements DialogInterface.OnClickListener {
    final SDCardConfig config;

    DisableSdcardNoticeClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a preferences object the click does nothing; commit writes synchronously on the
        // calling thread.
        if(config.preferences != null) {
            config.preferences.edit().putBoolean(
                    "sdcard_config_notice", false).commit();
        }
    }
}
