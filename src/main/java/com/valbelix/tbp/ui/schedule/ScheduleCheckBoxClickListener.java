/*
 * Copies a row check box's state into its list item's selected flag, then shows or hides the edit
 * bar depending on whether any item is still selected.
 */
package com.valbelix.tbp.ui.schedule;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.ui.customlist.ListItem;

class ScheduleCheckBoxClickListener implements View.OnClickListener {

	final SchedulesListFragment fragment;

	ScheduleCheckBoxClickListener(SchedulesListFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {

		CheckBox chk = (CheckBox) v;

		// The tag holds the row position as text; a tag that is not numeric throws
		// NumberFormatException.
		int selectedIndex = Integer.parseInt(v.getTag().toString());
		if (SchedulesListFragment.adapter != null) {
			ListItem selectedItem = (ListItem) SchedulesListFragment.adapter.getItem(selectedIndex);
			if (chk.isChecked()) {
				selectedItem.setSelected(true);
			} else {
				selectedItem.setSelected(false);
			}
			SchedulesFragment.setEditMode(fragment.hasSelectedItems());
		}

	}

}
