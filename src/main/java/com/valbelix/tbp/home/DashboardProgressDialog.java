/*
 * Progress dialog tied to the dashboard whose onSearchRequested returns true, so pressing search
 * is consumed instead of opening a search.
 */
package com.valbelix.tbp.home;

import android.app.ProgressDialog;
import android.content.Context;

class DashboardProgressDialog extends ProgressDialog {
    final Dashboard dashboard;

    DashboardProgressDialog(Dashboard dashboard, Context context) {
        super(context);
        this.dashboard = dashboard;
    }

    @Override
    public boolean onSearchRequested() {
        return true;
    }
}
