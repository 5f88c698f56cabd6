/*
 * Click handler that starts a new Dashboard.CampaignTask, built with the dashboard and true, each
 * time its view is clicked.
 */
package com.valbelix.tbp.home;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

class CampaignStartListener implements View.OnClickListener {
    final Dashboard dashboard;

    CampaignStartListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        // From Honeycomb on, plain execute() queues tasks on a serial executor, so the shared
        // thread pool lets this task run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new Dashboard.CampaignTask(dashboard, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new Dashboard.CampaignTask(dashboard, true).execute();
        }
    }
}
