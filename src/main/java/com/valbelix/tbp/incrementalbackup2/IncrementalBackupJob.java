package com.valbelix.tbp.incrementalbackup2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.job.Job;

/**
 * Backup job run as wait, collect, upload, finish; each step goes to whichever state object is
 * current at that moment, so a job saved partway resumes from its stored state.
 */
public class IncrementalBackupJob implements Job {
    private static final IncrementalBackupJob instance = new IncrementalBackupJob();
    private JobEntry.Listener listener;
    private JobEntry jobEntry;
    private Context context;
    private AbstractJobState waitState = new WaitState(this);
    private AbstractJobState collectState = new CollectState(this);
    private AbstractJobState uploadState = new UploadState(this);
    private AbstractJobState cancelState = new CancelState(this);
    private AbstractJobState finishState = new FinishState(this);
    private AbstractJobState currentState;

    public static IncrementalBackupJob newInstance() {
        return new IncrementalBackupJob();
    }

    public static IncrementalBackupJob getInstance() {
        return instance;
    }

    public AbstractJobState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(AbstractJobState currentState) {
        this.currentState = currentState;
    }

    public JobEntry.Listener getJobListener() {
        return listener;
    }

    @Override
    public void setJobListener(JobEntry.Listener listener) {
        this.listener = listener;
    }

    public JobEntry getJobEntry() {
        return jobEntry;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void run(Context context, JobEntry jobEntry) throws TruBackupException {
        this.context = context;
        currentState = getState(jobEntry.getState());
        this.jobEntry = jobEntry;
        ApplicationInstance.getInstance().setJobId(jobEntry.getId());
        jobEntry.setStatus(JobEntry.Status.RUNNING);
        // The models go on only while the job row's error code is IN_PROGRESS.
        jobEntry.setErrorCode(ErrorCode.IN_PROGRESS);
        listener.onChange(jobEntry);
        currentState.waitJob();
        currentState.collect();
        currentState.upload();
        currentState.finish();
    }

    public AbstractJobState getState(JobEntry.State state) {
        switch (state) {
            case WAIT:
                return waitState;
            case COLLECT:
                return collectState;
            case UPLOAD:
                return uploadState;
            case CANCEL:
                return cancelState;
            case FINISH:
                return finishState;
            default:
                throw new IllegalStateException("Illegal backup state");
        }
    }

    @Override
    public void cancel() throws TruBackupException {
        if (currentState != null) {
            currentState.cancel();
        }
    }
}
