/*
 * Opens the DirectoryPicker activity from the SDCardConfig screen, passing the config's current
 * sdCardPath as the "start_dir" extra and expecting a result under request code 1.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.Intent;
import android.view.View;

class OpenDirectoryPickerClickListener implements View.OnClickListener {
    final SDCardConfig config;

    OpenDirectoryPickerClickListener(SDCardConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(config, DirectoryPicker.class);
        intent.putExtra("start_dir", config.sdCardPath);
        config.startActivityForResult(intent, 1);
    }
}
