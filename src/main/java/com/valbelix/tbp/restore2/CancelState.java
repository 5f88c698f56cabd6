/*
 * Terminal state reached after a cancel; its finish runs from RestoreJob.run. It deletes the
 * session-named database and the temp directory, clears the application's job id, stamps the entry
 * as user-cancelled and notifies the listener.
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

public class CancelState
    extends AbstractJobState
{
    private RestoreJob restoreJob;
    private static final String tag = CancelState.class.getSimpleName();

    public CancelState(RestoreJob restoreJob) {
        super(restoreJob);
        this.restoreJob = restoreJob;
    }

    @Override
    public void finish() {
        JobEntry jobEntry = restoreJob.getJobEntry();
        // delete database
        Context context = ApplicationInstance.getInstance().getContext();
        // With no application context, cleanup is skipped, but the job id is still cleared and the
        // listener is still told.
        if (context != null) {
            context.deleteDatabase(jobEntry.getSessionId());
            try {
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                // A temp-directory failure is only logged, so the entry update and notification
                // below still happen.
                Log.e(tag, e.getMessage());
            }
        }
        ApplicationInstance.getInstance().clearJobId();
        // The status is left as it is, so it stays CANCELLING as set by the cancel methods of the
        // states shown.
        jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
        jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
        restoreJob.getJobListener().onChange(jobEntry);
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.CANCEL;
    }
}
