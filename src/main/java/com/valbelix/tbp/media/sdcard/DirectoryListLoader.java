/*
 * Builds the rows of the directory picker off the UI thread for the fragment's current directory.
 * loadInBackground returns buildItems, which reads currentDir from the fragment and passes its
 * entries through the fragment's filterFiles. It then turns each kept folder into a ListItem whose
 * description holds the absolute path and whose click goes to the fragment's openFolderListener.
 * Below the root the first row is an "Up to" entry; at the root, existing removable volume paths
 * are added instead. Any exception is logged and the rows built so far are returned.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.Context;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

class DirectoryListLoader extends WrappedAsyncTaskLoader {

    /**
     * The fragment supplies currentDir, filterFiles and openFolderListener; click listeners change
     * its currentDir and reload, so each load reflects the directory set just before it.
     */
    final DirectoryPickerListFragment fragment;

    DirectoryListLoader(DirectoryPickerListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object loadInBackground() {
        return buildItems();
    }

    public List<ListItem> buildItems() {
        List<ListItem> items = new ArrayList<ListItem>();
        try {
            // listFiles yields null for a path that is not a readable directory, and that array
            // goes straight to filterFiles.
            File[] contents = fragment.currentDir.listFiles();

            ArrayList<File> myFiles = fragment.filterFiles(contents, true, true);

            // Only the exact path "/" counts as root, so "/storage" still gets an Up row.
            if (!fragment.currentDir.getAbsolutePath().equalsIgnoreCase("/")) {
                // For a top-level folder such as "/sdcard" the parent is "/", whose name is empty,
                // so the label falls back to "/" and reads "Up to /".
                String parent = fragment.currentDir.getParentFile().getName();
                if (parent == null || parent.length() == 0) {
                    parent = "/";
                }
                // The description is the current path plus "/..", for example
                // "/storage/emulated/0/..", left unresolved; a listener that canonicalizes it, as
                // TagDirectoryClickListener does, lands in the parent.
                items.add(new ListItem.Builder()
                        .withIconId(R.drawable.ic_folder_open)
                        .withIcon(null)
                        .withClickListener(fragment.openFolderListener)
                        .withTitle("")
                        .withChecked(false)
                        .withExpandable(false)
                        .withActionable(true)
                        .withSecondaryClickListener(null)
                        .withLongClickListener(null)
                        .withFirstLine("")
                        .withSecondLine("Up to $parent".replace("$parent",parent))
                        .withDescription(fragment.currentDir + "/..")//absolute path
                        .build());

            } else {
                // At the root the filtered listing may not show mounted removable storage, so each
                // reported volume that exists is appended; contains compares File paths, so a
                // volume already listed under the same path is not added twice.
                String[] volumes = SDCardUtil.getRemovablePaths();
                for (String s : volumes) {
                    File volume = new File(s);
                    if(volume.exists() && !myFiles.contains(volume)) {
                        myFiles.add(volume);
                    }
                }
            }

            // One row per folder: the name is shown on the second line and the absolute path is
            // kept in the description for the click handler.
            for (File f : myFiles) {
                items.add(new ListItem.Builder()
                        .withIconId(R.drawable.ic_folder)
                        .withIcon(null)
                        .withClickListener(fragment.openFolderListener)
                        .withTitle("")
                        .withChecked(false)
                        .withExpandable(false)
                        .withActionable(true)
                        .withSecondaryClickListener(null)
                        .withLongClickListener(null)
                        .withFirstLine("")
                        .withSecondLine(f.getName())
                        .withDescription(f.getAbsolutePath())//absolute path
                        .build());
            }
        } catch (Exception e) {
            // A failure midway still returns a partial list, for example only the Up row, rather
            // than nothing.
            LoggerUtil.logException(fragment.getActivity(), Level.SEVERE, e);
        }
        return items;
    }
}
