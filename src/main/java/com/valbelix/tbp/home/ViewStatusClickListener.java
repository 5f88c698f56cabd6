/*
 * Click handler that forwards every click on its view to the dashboard's openViewStatus method.
 */
package com.valbelix.tbp.home;

import android.view.View;

class ViewStatusClickListener implements View.OnClickListener {
    final Dashboard dashboard;

    ViewStatusClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.openViewStatus();

    }
}
