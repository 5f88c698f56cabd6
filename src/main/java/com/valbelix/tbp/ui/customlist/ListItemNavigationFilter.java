/*
 * Filters rows of the navigation adapter by handing the constraint to its filterItems and
 * installing the returned list as the adapter's items.
 */
package com.valbelix.tbp.ui.customlist;

import android.util.Log;
import android.widget.Filter;

import java.util.List;

class ListItemNavigationFilter extends Filter {
    final ListAdapterForListItemTwoLineWithIconAndNavigation adapter;

    ListItemNavigationFilter(ListAdapterForListItemTwoLineWithIconAndNavigation adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Log.d(adapter.tag, "**** PUBLISHING RESULTS for: " + constraint);
        adapter.items = (List<ListItem>) results.values;
        adapter.notifyDataSetChanged();
    }

    /**
     * Filter invokes this on a worker thread; only the values field of FilterResults is filled,
     * and count keeps its default.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Log.d(adapter.tag, "**** PERFORM FILTERING for: " + constraint);
        List<ListItem> result = adapter.filterItems(constraint);
        FilterResults filterResults = new FilterResults();
        filterResults.values = result;
        return filterResults;
    }
}
