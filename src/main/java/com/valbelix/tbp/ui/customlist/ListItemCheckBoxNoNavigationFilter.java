/*
 * Follows the same flow as the other list filters, for the no-navigation check box adapter: the
 * adapter's filterItems produces the matches off the UI thread, and they become the adapter's
 * items.
 */
package com.valbelix.tbp.ui.customlist;

import android.util.Log;
import android.widget.Filter;

import java.util.List;

class ListItemCheckBoxNoNavigationFilter extends Filter {
    final ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation adapter;

    ListItemCheckBoxNoNavigationFilter(ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation adapter) {
        this.adapter = adapter;
    }

    /**
     * Runs on the UI thread; assigning items before notifyDataSetChanged makes the redraw use the
     * filtered list.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Log.d(adapter.tag, "**** PUBLISHING RESULTS for: " + constraint);
        adapter.items = (List<ListItem>) results.values;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Log.d(adapter.tag, "**** PERFORM FILTERING for: " + constraint);
        List<ListItem> result = adapter.filterItems(constraint);
        FilterResults filterResults = new FilterResults();
        filterResults.values = result;
        return filterResults;
    }
}
