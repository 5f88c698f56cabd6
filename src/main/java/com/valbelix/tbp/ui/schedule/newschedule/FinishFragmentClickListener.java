/*
 * Closes the screen by finishing the activity that hosts the data-selection fragment; the fragment
 * must be attached when clicked, or getActivity returns null.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class FinishFragmentClickListener implements View.OnClickListener {
    final NewScheduleDataSelectionFragment fragment;

    FinishFragmentClickListener(final NewScheduleDataSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
