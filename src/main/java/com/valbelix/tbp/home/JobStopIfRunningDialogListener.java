/*
 * Dialog button handler that cancels the stored job only when its id is zero or greater, then sets
 * isPolling to false in either case.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.job.JobServiceHelper;

class JobStopIfRunningDialogListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    JobStopIfRunningDialogListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final long jobId = ApplicationInstance.getInstance().getJobId();
        // A negative id, such as -1, skips cancelJob, but the polling flag below is still cleared.
        if(jobId > -1){
            JobServiceHelper.cancelJob(dashboard.getApplicationContext(), jobId);
        }
        dashboard.isPolling = false;
    }
}
