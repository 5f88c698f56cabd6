package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;

class ShowTimePickerClickListener implements View.OnClickListener {
    final NewScheduleOptions options;

    ShowTimePickerClickListener(final NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onClick(final View v) {
        // 0 must match the private TIME_DIALOG_ID in NewScheduleOptions.
        options.showDialog(0);
    }
}
