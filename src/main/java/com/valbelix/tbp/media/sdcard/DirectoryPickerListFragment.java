/*
 * Lists the contents of the current directory through a loader and lets the user move through the
 * tree. onActivityCreated takes the start directory from DirectoryPicker and shows it in the
 * activity's path_view. It then attaches listeners to the path view and the back image and starts
 * loader 0. onCreateLoader supplies a DirectoryListLoader built on this fragment, and
 * onLoadFinished passes the items to displayItems, which swaps in a new adapter. A change to
 * currentDir appears once reloadList runs. The context, content resolver, adapter and instance are
 * static, so they refer to the latest fragment that reached onActivityCreated.
 */
package com.valbelix.tbp.media.sdcard;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndNavigation;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class DirectoryPickerListFragment extends GenericListFragment implements LoaderManager.LoaderCallbacks
{
    private static final String tag = DirectoryPickerListFragment.class.getSimpleName();

    static Context activityContext;
    private static ContentResolver contentResolver;
    private static ListAdapterForListItemTwoLineWithIconAndNavigation listAdapter;

    private TextView pathView;
    private ImageView upButton;
    File currentDir;

    private static DirectoryPickerListFragment instance;

    View.OnClickListener openFolderListener = new TagDirectoryClickListener(this);

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // The unchecked casts rely on onCreateLoader returning a loader of List<ListItem>. The raw
        // LoaderCallbacks type only hands over Object here.
        displayItems((Loader<List<ListItem>>)loader, (List<ListItem>)result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.setupViews(inflater, container, R.layout.layout_empty_loader, R.layout.row_list_item_with_icon);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Any failure here, such as a host activity that is not a DirectoryPicker, is logged
        // instead of crashing. The steps after the failing one do not run.
        try {

            // reloadList passes this static as the loader callbacks, so it has to be set before
            // any reload.
            instance = this;
            activityContext = getActivity();
            contentResolver = getActivity().getContentResolver();

            String startDir = ((DirectoryPicker)getActivity()).getStartDir();
            currentDir = new File(startDir);

            pathView = (TextView) getActivity().findViewById(R.id.path_view);
            pathView.setText(currentDir.getAbsolutePath());
            pathView.setOnClickListener(new SelectDirectoryClickListener(this));

            upButton = (ImageView) getActivity().findViewById(R.id.back);
            upButton.setOnClickListener(new UseCurrentDirectoryClickListener(this));

            // Loader id 0 is the only id used here. reloadList restarts the same id to load a new
            // directory.
            getLoaderManager().initLoader(0, null, this);
        } catch (Exception e) {
            LoggerUtil.logException(getActivity(), Level.SEVERE, e);
        }
    }

    final void reloadList()
    {
        pathView.setText(currentDir.getAbsolutePath());
        // restartLoader drops the running load and builds a fresh DirectoryListLoader through
        // onCreateLoader.
        getLoaderManager().restartLoader(0, null, instance);
    }


    /**
     * Keeps a file only when it passes both filters, then sorts the survivors by pathname using
     * File's natural order. A null array, which File.listFiles returns for an unreadable path,
     * yields an empty list. Example: with directoriesOnly true and showHidden false, both a hidden
     * directory ".cache" and a plain file "a.txt" are dropped.
     */
    public ArrayList<File> filterFiles(File[] files, boolean directoriesOnly, boolean showHidden)
    {
        ArrayList<File> filteredFiles = new ArrayList<File>();

        if(files == null)
        {
            return filteredFiles;
        }

        for (final File file : files)
        {
            boolean add = true;
            if(directoriesOnly && !file.isDirectory())
            {
                add = false;
            }

            if(!showHidden && file.isHidden())
            {
                add = false;
            }

            if (add)
            {
                filteredFiles.add(file);
            }
        }

        Collections.sort(filteredFiles);

        return filteredFiles;
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        return new DirectoryListLoader(this, activityContext);
    }

    public void displayItems(Loader<List<ListItem>> loader, List<ListItem> data)
    {
        // Each load result gets a new adapter rather than an update to the old one.
        listAdapter = new ListAdapterForListItemTwoLineWithIconAndNavigation(activityContext, data);
        setListAdapter(listAdapter);

        if (data != null && data.size() > 0) {
            data.size();
        }

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the static adapter means the field no longer holds it, or its context, once the
        // view is gone.
        clearAdapter();
    }

    private void clearAdapter()
    {
        listAdapter = null;
    }

    /**
     * Shows an edit box prefilled with path under the str_create_folder title. OK passes the edit
     * box to ManualPathEntryClickListener, and cancel goes to DismissDialogClickListener. The
     * caller's listener runs whenever the dialog is dismissed, whichever button closed it.
     */
    public void showRenameDialog(Context context, String path, DialogInterface.OnDismissListener listener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent because setView places it in the dialog.
        View renameDialogView = layoutInflater.inflate(R.layout.rename_dialog, null);
        EditText editText = (EditText) renameDialogView.findViewById(R.id.rename_text);
        editText.setText(path);
        editText.requestFocus();

        AlertDialog alertDialog = alertDialogBuilder
            .setView(renameDialogView)
            .setTitle(R.string.str_create_folder)
            .setPositiveButton(R.string.str_ok, new ManualPathEntryClickListener(this, editText))
            .setNegativeButton(R.string.str_cancel, new DismissDialogClickListener(this))
            .create();

        alertDialog.setOnDismissListener(listener);
        alertDialog.show();
    }
}
