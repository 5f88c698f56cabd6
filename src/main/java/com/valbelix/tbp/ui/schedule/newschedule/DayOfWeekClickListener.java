/*
 * Applies a day picked from the day-of-week list dialog to NewScheduleOptions, both as the label
 * shown beside the button and as a 1-based number.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.DialogInterface;

class DayOfWeekClickListener implements DialogInterface.OnClickListener {
    final NewScheduleOptions options;

    private final String[] dayNames;
    DayOfWeekClickListener(NewScheduleOptions options, String[] dayNames) {
        this.options = options;
        this.dayNames = dayNames;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int whichButton) {
        options.dayOfWeekText = dayNames[whichButton];
        options.dayOfWeekView.setText(options.dayOfWeekText);
        // The 0-based index is shifted by one: the first entry gives dayOfWeek 1, which
        // saveSchedule stores as the weekly day.
        options.dayOfWeek = whichButton + 1;
    }
}
