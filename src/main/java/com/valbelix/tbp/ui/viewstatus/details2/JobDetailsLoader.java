/*
 * Loader for the job-detail list. loadInBackground runs on the loader's worker thread and
 * delegates to the fragment's buildListItems, so the database query stays off the UI thread.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

class JobDetailsLoader extends WrappedAsyncTaskLoader {

    final ViewStatusDetailsListFragment fragment;

    JobDetailsLoader(ViewStatusDetailsListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object loadInBackground() {

        return loadItems();
    }

    /**
     * The list returned here is the one that onLoadFinished receives.
     */
    public List<ListItem> loadItems() {
        return fragment.buildListItems();
    }
}
