/*
 * Click handler that forwards every click on its view to the dashboard's openMyDevices method.
 */
package com.valbelix.tbp.home;

import android.view.View;

class MyDevicesClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    MyDevicesClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.openMyDevices();
    }
}
