/*
 * Loader that produces the schedule list items by handing loadInBackground to the list fragment's
 * loadScheduleItems, which reads the database and formats each row.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

class ScheduleListLoader extends WrappedAsyncTaskLoader {
	final SchedulesListFragment fragment;

	ScheduleListLoader(SchedulesListFragment f, Context context) {
		super(context);
		fragment = f;
	}

	@Override
	public List<ListItem> loadInBackground() {
		return loadItems();
	}

	public List<ListItem> loadItems() {
		return fragment.loadScheduleItems();
	}
}
