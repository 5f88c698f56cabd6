/*
 * View click handler that passes the picker fragment's current directory, as an absolute path, to
 * showRenameDialog together with the static activityContext and a null last argument.
 */
package com.valbelix.tbp.media.sdcard;

import android.view.View;

class SelectDirectoryClickListener implements View.OnClickListener {

    final DirectoryPickerListFragment fragment;

    SelectDirectoryClickListener(DirectoryPickerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showRenameDialog(DirectoryPickerListFragment.activityContext,
                fragment.currentDir.getAbsolutePath(), null);
    }
}
