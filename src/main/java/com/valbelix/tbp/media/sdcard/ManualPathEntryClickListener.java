/*
 * Handles the confirm button of a typed-path dialog: the EditText's text is resolved to a
 * canonical file and, if it exists on disk, becomes the picker fragment's currentDir before the
 * list is reloaded.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valbelix.tbp.R;
import com.valbelix.tbp.util.AppInfoDisplayHandler;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

class ManualPathEntryClickListener implements DialogInterface.OnClickListener {

    final DirectoryPickerListFragment fragment;
    private final EditText pathInput;

    ManualPathEntryClickListener(DirectoryPickerListFragment fragment, EditText pathInput) {
        this.fragment = fragment;
        this.pathInput = pathInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Canonicalizing resolves ".." and links, so "/sdcard/../sdcard" becomes "/sdcard";
            // relative input resolves against the process working directory, and an IOException is
            // logged with currentDir unchanged.
            File file = new File(pathInput.getText().toString()).getCanonicalFile();
            // Only existence is checked; a missing path shows a short error toast and keeps the
            // previous directory.
            if(file.exists()) {
                fragment.currentDir = file;
                fragment.reloadList();
            } else {
                AppInfoDisplayHandler.showShortToast(
                        DirectoryPickerListFragment.activityContext, R.string.error_bad_directory);
            }
        } catch(IOException e) {
            LoggerUtil.logException(
                    DirectoryPickerListFragment.activityContext, Level.SEVERE, e);
        }
    }
}
