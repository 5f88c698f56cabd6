/*
 * Drives a restore job through wait, collect, download and finish using one shared instance of
 * each state. run stores the context and entry, picks the starting state from the entry's stored
 * state and marks the entry running. It then calls waitJob, collect, download and finish in turn.
 * Each call goes to whatever currentState holds at that moment, so each state moves the job
 * forward by replacing it. cancel forwards to the current state, which switches to the cancel
 * state so the remaining calls reach it. The states read the context, entry and listener back
 * through the getters.
 */
package com.valbelix.tbp.restore2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.job.Job;

public class RestoreJob
    implements
        Job
{
    private JobEntry.Listener listener;
    private JobEntry jobEntry;
    private AbstractJobState waitState = new WaitState(this);
    private AbstractJobState collectState = new CollectState(this);
    private AbstractJobState downloadState = new DownloadState(this);
    private AbstractJobState cancelState = new CancelState(this);
    private AbstractJobState finishState = new FinishState(this);
    private AbstractJobState currentState;
    private Context context;

    /**
     * One shared instance is returned by getInstance; the public constructor still allows other,
     * separate instances.
     */
    private static final RestoreJob instance = new RestoreJob();
    private static final String tag = RestoreJob.class.getSimpleName();

    public RestoreJob() {
    }

    public static RestoreJob getInstance() {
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

    @Override
    public void run(Context context, JobEntry jobEntry)
        throws TruBackupException
    {
        // The context is stored first, because the states read it through getContext once their
        // methods run.
        this.context = context;
        // Resumes at the entry's stored state; an entry saved in DOWNLOAD sends waitJob and
        // collect to DownloadState, which inherits them from AbstractJobState.
        currentState = stateFor(jobEntry.getState());
        this.jobEntry = jobEntry;
        ApplicationInstance.getInstance().setJobId(jobEntry.getId());
        jobEntry.setStatus(JobEntry.Status.RUNNING);
        jobEntry.setErrorCode(ErrorCode.IN_PROGRESS);
        // The listener must already be set, because it is used here without a null check.
        listener.onChange(jobEntry);
        currentState.waitJob();
        currentState.collect();
        currentState.download();
        currentState.finish();
    }

    /**
     * Maps each handled enum value to its single shared state instance. A state not listed here
     * throws IllegalStateException, and a null state makes the switch throw NullPointerException.
     */
    public AbstractJobState stateFor(JobEntry.State state) {
        AbstractJobState result;

        switch (state) {
            case WAIT:
                result = waitState;
                break;
            case COLLECT:
                result = collectState;
                break;
            case DOWNLOAD:
                result = downloadState;
                break;
            case CANCEL:
                result = cancelState;
                break;
            case FINISH:
                result = finishState;
                break;
            default:
                throw new IllegalStateException("Illegal restore state");
        }

        return result;
    }

    @Override
    public void cancel()
            throws TruBackupException
    {
        // Before the first run there is no current state, so a cancel at that point does nothing.
        if (currentState != null) {
            currentState.cancel();
        }
    }

    /**
     * Holds null until run has been called.
     */
    public Context getContext() {
        return context;
    }
}
