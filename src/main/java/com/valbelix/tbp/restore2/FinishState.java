/*
 * Final state of a restore that completes; RestoreJob.run calls its finish last. It deletes the
 * session-named database and the temp directory and clears the application's job id. It then marks
 * the entry COMPLETED with SUCCESS, stamps the modified time and notifies the listener.
 */
package com.valbelix.tbp.restore2;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.IOException;
import java.util.Calendar;

public class FinishState
    extends AbstractJobState
{
    private static final String tag = FinishState.class.getSimpleName();
    private RestoreJob restoreJob;

    public FinishState(RestoreJob restoreJob) {
        super(restoreJob);
        this.restoreJob = restoreJob;
    }

    @Override
    public void finish() {
        JobEntry jobEntry = restoreJob.getJobEntry();
        // delete database
        Context context = ApplicationInstance.getInstance().getContext();
        // With no application context, the database and temp files are left in place, but the job
        // is still marked complete.
        if (context != null) {
            context.deleteDatabase(jobEntry.getSessionId());
            try {
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                // A temp-directory failure is only logged, so the job still reports completion.
                Log.e(tag, e.getMessage());
            }
        }
        // The application's job id is cleared before the listener is told, so no job is recorded
        // as running once completion is reported.
        ApplicationInstance.getInstance().clearJobId();
        jobEntry.setStatus(JobEntry.Status.COMPLETED);
        jobEntry.setErrorCode(ErrorCode.SUCCESS);
        jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
        restoreJob.getJobListener().onChange(jobEntry);
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.FINISH;
    }
}
