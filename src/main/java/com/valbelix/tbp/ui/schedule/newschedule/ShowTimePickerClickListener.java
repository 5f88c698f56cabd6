/*
 * Opens the managed time picker through showDialog with TIME_DIALOG_ID, which NewScheduleOptions
 * builds in onCreateDialog and refreshes in onPrepareDialog.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class ShowTimePickerClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    ShowTimePickerClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(final View v) {
        options.showDialog(NewScheduleOptions.TIME_DIALOG_ID);
    }
}
