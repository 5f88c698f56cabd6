/*
 * Filters the check box adapter's rows: filterItems on the adapter builds the matching list, which
 * then replaces the adapter's items before a data change notice.
 */
package com.valbelix.tbp.ui.customlist;

import android.util.Log;
import android.widget.Filter;

import java.util.List;

class ListItemCheckBoxFilter extends Filter {
    final ListAdapterForListItemTwoLineWithIconAndCheckBox adapter;

    ListItemCheckBoxFilter(ListAdapterForListItemTwoLineWithIconAndCheckBox adapter) {
        this.adapter = adapter;
    }

    /**
     * Called by Filter on the UI thread with the worker result; the items list is swapped before
     * notifyDataSetChanged so the redraw reads the new list.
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
