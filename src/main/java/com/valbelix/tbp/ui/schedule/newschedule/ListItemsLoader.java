/*
 * Loader whose load result is the item list produced by the given list fragment's getListItems.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

class ListItemsLoader extends WrappedAsyncTaskLoader {
    final NewScheduleDataSelectionListFragment fragment;

    ListItemsLoader(final NewScheduleDataSelectionListFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    /**
     * Public so the same list can be fetched directly; each call asks the fragment again, since
     * nothing is cached here.
     */
    public List<ListItem> loadItems() {
        return fragment.getListItems();
    }
}
