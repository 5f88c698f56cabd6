/*
 * Progress dialog tied to the dashboard that returns true from onSearchRequested, so the search
 * key counts as handled and no search starts.
 */
package com.valbelix.tbp.home;

import android.app.ProgressDialog;
import android.content.Context;

class DashboardBusyDialog extends ProgressDialog {
    final Dashboard dashboard;

    DashboardBusyDialog(Dashboard dashboard, Context context) {
        super(context);
        this.dashboard = dashboard;
    }

    @Override
    public boolean onSearchRequested() {
        return true;
    }
}
