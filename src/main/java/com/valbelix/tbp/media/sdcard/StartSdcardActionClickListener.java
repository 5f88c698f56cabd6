/*
 * Button handler that starts the backup migration through SDCardConfig.migrateBackup; a
 * MediaException from it is caught and only logged at SEVERE.
 */
package com.valbelix.tbp.media.sdcard;

import android.view.View;

import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

class StartSdcardActionClickListener implements View.OnClickListener {
    final SDCardConfig config;

    StartSdcardActionClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        try {
            config.migrateBackup();
        } catch (MediaException e) {
            LoggerUtil.logException(config.getApplicationContext(), Level.SEVERE, e);
        }
    }
}
