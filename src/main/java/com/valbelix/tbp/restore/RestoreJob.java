/*
 * Runs one restore job as a chain of shared state objects. run picks the starting state from the
 * entry's stored state, marks the entry running and notifies the listener. It then calls collect,
 * download and finish in that order on whatever the current state is at each call. A state method
 * can replace currentState, so a later call in that chain reaches the new state. cancel forwards
 * to the current state. setJobListener must be called before run, because run notifies the
 * listener without a null check.
 */
package com.valbelix.tbp.restore;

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
    private AbstractJobState collectState = new CollectState(this);
    private AbstractJobState downloadState = new DownloadState(this);
    private AbstractJobState cancelState = new CancelState(this);
    private AbstractJobState finishState = new FinishState(this);
    private AbstractJobState currentState;

    private static final RestoreJob instance = new RestoreJob();
    private static final String tag = RestoreJob.class.getSimpleName();

    public RestoreJob() {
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
        // The state is chosen from the stored entry state, so an entry saved in DOWNLOAD resumes
        // at the download state rather than starting again at collect.
        currentState = stateFor(jobEntry.getState());
        this.jobEntry = jobEntry;
        ApplicationInstance.getInstance().setJobId(jobEntry.getId());
        jobEntry.setStatus(JobEntry.Status.RUNNING);
        jobEntry.setErrorCode(ErrorCode.SUCCESS);
        listener.onChange(jobEntry);
        currentState.collect();
        currentState.download();
        currentState.finish();
    }

    /**
     * Maps each handled enum value to its single shared state instance, so repeated lookups return
     * the same objects. A state not listed here throws IllegalStateException, and a null state
     * makes the switch throw NullPointerException.
     */
    public AbstractJobState stateFor(JobEntry.State state) {
        AbstractJobState result;

        switch (state) {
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
}
