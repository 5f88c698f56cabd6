/*
 * Applies a day picked from the day-of-month list dialog: stores its label, shows it next to the
 * button and stores its 1-based number on NewScheduleOptions.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.DialogInterface;

class DayOfMonthClickListener implements DialogInterface.OnClickListener {
    final NewScheduleOptions options;

    private final String[] dayNames;
    DayOfMonthClickListener(NewScheduleOptions options, String[] dayNames) {
        this.options = options;
        this.dayNames = dayNames;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int whichButton) {
        options.dayOfMonthText = dayNames[whichButton];
        options.dayOfMonthView.setText(options.dayOfMonthText);
        // whichButton is the 0-based list index, so tapping the third entry gives dayOfMonth 3.
        options.dayOfMonth = whichButton + 1;
    }
}
