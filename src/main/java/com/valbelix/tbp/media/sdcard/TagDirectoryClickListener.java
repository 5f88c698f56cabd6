/*
 * The clicked view's tag must hold a ListItemNavigationViewHolder; the path comes from its
 * subtitle's tag, is canonicalized into the fragment's currentDir, and the list is then reloaded.
 */
package com.valbelix.tbp.media.sdcard;

import android.view.View;

import com.valbelix.tbp.ui.customlist.ListItemNavigationViewHolder;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Moves the picker into the directory whose path is stored as the tag on the row's subtitle
 * view.
 */
class TagDirectoryClickListener implements View.OnClickListener {
    final DirectoryPickerListFragment fragment;

    TagDirectoryClickListener(DirectoryPickerListFragment list) {
        this.fragment = list;
    }

    @Override
    public void onClick(View v) {
        // A view tag of another type throws ClassCastException, and a missing subtitle tag throws
        // NullPointerException on toString.
        ListItemNavigationViewHolder holder =
                (ListItemNavigationViewHolder) v.getTag();
        String dirTagged = holder.subtitle.getTag().toString();
        try {
            // Canonicalizing resolves "..", so "/storage/emulated/0/.." becomes
            // "/storage/emulated"; if it throws, currentDir keeps its old value but the reload
            // below still runs.
            fragment.currentDir = new File(dirTagged).getCanonicalFile();
        } catch (IOException e) {
            LoggerUtil.logException(DirectoryPickerListFragment.activityContext, Level.SEVERE, e);
        }
        fragment.reloadList();
    }
};
