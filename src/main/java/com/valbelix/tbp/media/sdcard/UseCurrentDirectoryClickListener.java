/*
 * View click handler that hands the fragment's current directory to showRenameDialog with the
 * static activityContext, its absolute path and null, the same call SelectDirectoryClickListener
 * makes.
 */
package com.valbelix.tbp.media.sdcard;

import android.view.View;

class UseCurrentDirectoryClickListener implements View.OnClickListener {

    final DirectoryPickerListFragment fragment;

    UseCurrentDirectoryClickListener(DirectoryPickerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showRenameDialog(
                DirectoryPickerListFragment.activityContext,
                fragment.currentDir.getAbsolutePath(), null);
    }
}
