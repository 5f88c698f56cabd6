/*
 * Ends a cancelled incremental backup. finish drops the session's database, clears the temp
 * directory, logs the entry, clears the current job id and reports the entry with USER_CANCEL.
 */
package com.valbelix.tbp.incrementalbackup2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * State reached after a user cancel. It removes session data and reports USER_CANCEL to the
 * listener.
 */
public class CancelState extends AbstractJobState {
    private static final String TAG = CancelState.class.getSimpleName();
    private IncrementalBackupJob job;

    public CancelState(IncrementalBackupJob job){
        super(job);
        this.job = job;
    }

    @Override
    public void finish() throws TruBackupException {
        final JobEntry entry = job.getJobEntry();
        Context context = ApplicationInstance.getInstance().getContext();
        // Without a context, cleanup and logging are skipped, but the job id is still cleared and
        // the listener still notified.
        if (context != null){
            // The session database is named by the session id, so this removes every queued row of
            // the job.
            context.deleteDatabase(entry.getSessionId());
            try {
                // A failed temp cleanup is only logged, so cancellation still completes.
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                LoggerUtil.logException(context, Level.SEVERE, e);
            }
            LoggerUtil.logMessage(context, Level.INFO, MarshalUtils.toJson(entry));
        }
        // Cleared before the listener runs, so a listener failure still leaves no job id set.
        ApplicationInstance.getInstance().clearJobId();
        try {
            entry.setErrorCode(ErrorCode.USER_CANCEL);
            // Stamped at the moment cancellation finishes, so the listener sees when the cancel
            // completed.
            entry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
            job.getJobListener().onChange(entry);
        } catch (Exception e) {
            // Any listener failure is rethrown as UNKNOWN_ERROR.
            throw new TruBackupException(ErrorCode.UNKNOWN_ERROR, e);
        }
    }

    @Override
    public JobEntry.State getStatus() {
        // The same CANCEL value that UploadState sets on the entry when cancel is called.
        return JobEntry.State.CANCEL;
    }
}
