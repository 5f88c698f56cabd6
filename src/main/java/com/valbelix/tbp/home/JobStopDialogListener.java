/*
 * Dialog button handler that cancels the job whose id the application instance holds, through
 * JobServiceHelper with the dashboard's application context, then clears isPolling.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.job.JobServiceHelper;

class JobStopDialogListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    JobStopDialogListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike JobStopIfRunningDialogListener, no range check is made here, so whatever id is
        // stored goes straight to cancelJob.
        final long jobId = ApplicationInstance.getInstance().getJobId();
        JobServiceHelper.cancelJob(dashboard.getApplicationContext(), jobId);
        dashboard.isPolling = false;
    }
}
