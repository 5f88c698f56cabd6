/*
 * Final state of a cancelled restore. finish deletes the session database named by the session id
 * and clears the temp directory, then clears the application's current job id. It stamps the entry
 * with USER_CANCEL and the current time, then notifies the job listener.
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

public class CancelState extends AbstractJobState {

    private static final String tag = CancelState.class.getSimpleName();

    private RestoreJob job;

    public CancelState(RestoreJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.CANCEL;
    }

    @Override
    public void finish() {
        JobEntry jobEntry = job.getJobEntry();

        Context context = ApplicationInstance.getInstance().getContext();
        // Without an application context the file cleanup is skipped, but the job id is still
        // cleared and the listener still notified.
        if (context != null) {
            context.deleteDatabase(jobEntry.getSessionId());

            try {
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                // A failed temp clear is only logged, and finish carries on.
                Log.e(tag, e.getMessage());
            }
        }

        ApplicationInstance.getInstance().clearJobId();

        // Only the error code and modified time change here; the entry's status is left as it was.
        jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
        jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());

        job.getJobListener().onChange(jobEntry);
    }
}
