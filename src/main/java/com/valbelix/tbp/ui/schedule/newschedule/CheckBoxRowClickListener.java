/*
 * Toggles a list row's selection when its text is tapped. It flips both the list item and the
 * row's checkbox, then reports the fragment's new selection state to
 * NewScheduleDataSelectionFragment.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.customlist.ListItem;

class CheckBoxRowClickListener implements View.OnClickListener {
    final NewScheduleDataSelectionListFragment fragment;

    CheckBoxRowClickListener(final NewScheduleDataSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // The tapped view is the row's text part; its checkbox sits beside it in the row.
        CheckBox checkBox = (CheckBox) ((View) view.getParent()).findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox);
        // The position is read from the tapped view's tag, which must hold a number.
        final int position = Integer.parseInt(view.getTag().toString());

        if (NewScheduleDataSelectionListFragment.adapter != null && NewScheduleDataSelectionListFragment.adapter.getCount() != 0) {

            ListItem item = (ListItem) NewScheduleDataSelectionListFragment.adapter.getItem(position);
            // If the box is checked
            if (checkBox.isChecked()) {
                // A tap on the text does not toggle the checkbox, so the current state is inverted
                // by hand: checked becomes unselected and unchecked, unchecked becomes selected
                // and checked.
                item.setSelected(false);
                checkBox.setChecked(false);
            } else {
                item.setSelected(true);
                checkBox.setChecked(true);
            }

            NewScheduleDataSelectionFragment.onSelectionChanged(fragment.getSelectionState());
        }
    }
}
