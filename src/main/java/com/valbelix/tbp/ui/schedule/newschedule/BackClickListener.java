/*
 * Closes the schedule-options screen when its back button is tapped, by finishing the
 * NewScheduleOptions activity it holds.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    BackClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        options.finish();
    }
}
