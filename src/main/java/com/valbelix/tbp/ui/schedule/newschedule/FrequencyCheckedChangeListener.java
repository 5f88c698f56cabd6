/*
 * Keeps the schedule frequency on NewScheduleOptions in step with the frequency radio group and
 * shows only the day picker that frequency needs.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.view.View;
import android.widget.RadioGroup;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.Schedule.Type;

class FrequencyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final NewScheduleOptions options;

    FrequencyCheckedChangeListener(NewScheduleOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int viewId) {
        // Daily needs no day and hides both layouts; weekly shows only the day-of-week layout and
        // monthly only the day-of-month one. Any other id leaves the type and both layouts as they
        // were.
        switch (viewId) {
            case R.id.dailyButton:
                options.frequencyType = Type.DAILY;
                options.weeklyLayout.setVisibility(View.GONE);
                options.monthlyLayout.setVisibility(View.GONE);
                break;
            case R.id.weeklyButton:
                options.frequencyType = Type.WEEKLY;
                options.weeklyLayout.setVisibility(View.VISIBLE);
                options.monthlyLayout.setVisibility(View.GONE);
                break;
            case R.id.monthlyButton:
                options.frequencyType = Type.MONTHLY;
                options.weeklyLayout.setVisibility(View.GONE);
                options.monthlyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
