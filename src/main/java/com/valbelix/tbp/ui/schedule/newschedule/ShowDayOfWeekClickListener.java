/*
 * Opens the day-of-week list dialog on NewScheduleOptions when its button is tapped; the choice
 * comes back through DayOfWeekClickListener.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class ShowDayOfWeekClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    ShowDayOfWeekClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(final View v) {
        options.showDayOfWeekDialog();
    }
}
