/*
 * Copies a tapped checkbox's checked state onto the matching list item, then reports the
 * fragment's new selection state to NewScheduleDataSelectionFragment. The box has already toggled
 * itself when this runs, so the item just mirrors it.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.ui.customlist.ListItem;

class CheckBoxClickListener implements View.OnClickListener {
    final NewScheduleDataSelectionListFragment fragment;

    CheckBoxClickListener(final NewScheduleDataSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        // The row position comes from the view's tag, so each checkbox must carry its position as
        // a numeric tag or parsing throws.
        final int position = Integer.parseInt(view.getTag().toString());
        // The adapter is a static field of the list fragment; with no adapter or an empty one the
        // click changes nothing.
        if (NewScheduleDataSelectionListFragment.adapter != null && NewScheduleDataSelectionListFragment.adapter.getCount() != 0) {
            ListItem item = (ListItem) NewScheduleDataSelectionListFragment.adapter.getItem(position);

            // If the box is checked
            if (checkBox.isChecked()) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            NewScheduleDataSelectionFragment.onSelectionChanged(fragment.getSelectionState());
        }
    }
}
