/*
 * Receives the picked time, stores the hour (0 to 23, so 2 PM arrives as 14) and minute on
 * NewScheduleOptions, then refreshes the shown time.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final NewScheduleOptions options;

    TimeSetListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        options.hour = hourOfDay;
        options.minute = minute;
        options.updateTimeText();
    }
}
