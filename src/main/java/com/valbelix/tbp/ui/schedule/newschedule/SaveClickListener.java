/*
 * Hands a tap on the save button to NewScheduleOptions.saveSchedule, which stores the schedule and
 * closes the screen.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    SaveClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(final View v) {
        options.saveSchedule();
    }
}
