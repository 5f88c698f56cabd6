/*
 * Click listener that triggers NewScheduleDataSelectionListFragment's static performListAction,
 * which acts on that class's static state rather than on a given instance.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class ListActionClickListener implements View.OnClickListener {
    final NewScheduleDataSelectionFragment fragment;

    ListActionClickListener(final NewScheduleDataSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NewScheduleDataSelectionListFragment.performListAction();
    }
}
