/*
 * Click handler that forwards every click on its view to the dashboard's openDevices method.
 */
package com.valbelix.tbp.home;

import android.view.View;

class DevicesClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    DevicesClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.openDevices();
    }
}
