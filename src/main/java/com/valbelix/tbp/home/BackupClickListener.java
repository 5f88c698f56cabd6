/*
 * Click handler that forwards every click on its view to the dashboard's openBackup method,
 * ignoring the view itself.
 */
package com.valbelix.tbp.home;

import android.view.View;

class BackupClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    BackupClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.openBackup();
    }
}
