/*
 * Opens the details screen for a tapped schedule row. It passes the schedule id, which the list
 * stores as the item's title text, and the row's first line, which holds the frequency text.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.schedule.details.SelectedScheduleDetails;

class ScheduleItemClickListener implements View.OnClickListener {

	final SchedulesListFragment fragment;

	ScheduleItemClickListener(SchedulesListFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		CheckBox chk = (CheckBox) ((View) v.getParent()).findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox);
		int selectedIndex = Integer.parseInt(v.getTag().toString());
		if (SchedulesListFragment.adapter != null) {
			ListItem selectedItem = (ListItem) SchedulesListFragment.adapter.getItem(selectedIndex);
			if (selectedItem != null) {
				String selectedId = selectedItem.getTitle();
				Intent intent = new Intent();
				// The title was made with Long.toString, so Long.valueOf turns it back into the
				// id; any other title would throw NumberFormatException.
				intent.putExtra("selectedschedule", Long.valueOf(selectedId));
				intent.putExtra("selectedscheduledetails", selectedItem.getFirstLine());
				// Uses the list fragment's static context, which is only set once
				// onActivityCreated has run.
				intent.setClass(SchedulesListFragment.context, SelectedScheduleDetails.class);
				SchedulesListFragment.context.startActivity(intent);
			}

		}
	}

}
