package com.valbelix.tbp.incrementalbackup2;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * State reached after a successful run. It removes the session database and temp files and marks
 * the job COMPLETED with SUCCESS.
 */
public class FinishState extends AbstractJobState {
    private static final String TAG = FinishState.class.getSimpleName();
    private IncrementalBackupJob job;

    public FinishState(IncrementalBackupJob job){
        super(job);
        this.job = job;
    }

    @Override
    public void finish() {
        final JobEntry entry = job.getJobEntry();
        Context context = ApplicationInstance.getInstance().getContext();
        // Without a context, cleanup is skipped, but the job id is still cleared and the listener
        // still notified.
        if (context != null) {
            context.deleteDatabase(entry.getSessionId());
            try {
                ApplicationUtils.clearTempDirectory(context);
            } catch (IOException e) {
                // A failed temp cleanup is only logged, so the job still completes.
                Log.e(TAG, e.getMessage());
            }
        }
        ApplicationInstance.getInstance().clearJobId();
        entry.setStatus(JobEntry.Status.COMPLETED);
        entry.setErrorCode(ErrorCode.SUCCESS);
        entry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
        job.getJobListener().onChange(entry);
        LoggerUtil.logMessage(context, Level.INFO, MarshalUtils.toJson(entry));
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.FINISH;
    }
}
