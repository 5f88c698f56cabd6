/*
 * Opens the day-of-month list dialog on NewScheduleOptions when its button is tapped; the choice
 * comes back through DayOfMonthClickListener.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class ShowDayOfMonthClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    ShowDayOfMonthClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(final View v) {
        options.showDayOfMonthDialog();
    }
}
