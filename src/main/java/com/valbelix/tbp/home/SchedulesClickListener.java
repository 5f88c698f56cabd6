/*
 * Click handler that forwards every click on its view to the dashboard's openSchedules method.
 */
package com.valbelix.tbp.home;

import android.view.View;

class SchedulesClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    SchedulesClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.openSchedules();
    }
}
