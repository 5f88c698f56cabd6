/*
 * Final state of a successful restore. finish deletes the session database and the temp directory,
 * clears the application's current job id, and marks the entry COMPLETED with SUCCESS and the
 * current time before notifying the listener.
 */
package com.valbelix.tbp.restore;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.IOException;
import java.util.Calendar;

public class FinishState extends AbstractJobState {

    private static final String tag = FinishState.class.getSimpleName();

    private RestoreJob job;

    public FinishState(RestoreJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.FINISH;
    }

    @Override
    public void finish() {
        JobEntry jobEntry = job.getJobEntry();

        Context context = ApplicationInstance.getInstance().getContext();
        // With no context the file cleanup is skipped, while the job id is still cleared and the
        // entry still completed.
        if (context != null) {
            context.deleteDatabase(jobEntry.getSessionId());

            try {
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                // A failed temp clear is only logged so completion is still recorded.
                Log.e(tag, e.getMessage());
            }
        }

        ApplicationInstance.getInstance().clearJobId();

        // Unlike CancelState, the status is set here as well as the error code.
        jobEntry.setStatus(JobEntry.Status.COMPLETED);
        jobEntry.setErrorCode(ErrorCode.SUCCESS);
        jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());

        job.getJobListener().onChange(jobEntry);
    }
}
