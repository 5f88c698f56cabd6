/*
 * Dialog button listener that asks JobServiceHelper to cancel one job, passing the static
 * ViewStatusDetails.instance.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.DialogInterface;

import com.valbelix.tbp.job.JobServiceHelper;

class JobDeleteClickListener implements DialogInterface.OnClickListener {

    private final long jobId;
    final ViewStatusDetails details;

    JobDeleteClickListener(ViewStatusDetails details, long jobId) {
        this.details = details;
        this.jobId = jobId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative ids mean there is no job, so nothing is cancelled. The button that was pressed
        // is not checked.
        if(jobId > -1) {
            JobServiceHelper.cancelJob(ViewStatusDetails.instance, jobId);
        }
    }
}
