/*
 * State machine for an incremental backup job, with one state object each for collect, upload,
 * cancel and finish. run picks the starting state from the entry's saved state, records the job
 * id, marks the entry RUNNING and notifies the listener, then calls collect, upload and finish in
 * turn on whichever state is current. A state can replace currentState during a call, so later
 * calls go to the new state. setJobListener must be called before run, which uses the listener at
 * once; cancel hands off to the current state.
 */
package com.valbelix.tbp.incrementalbackup;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.job.Job;

public class IncrementalBackupJob implements Job {
    /**
     * Eagerly built shared instance of the job.
     */
    private static final IncrementalBackupJob INSTANCE = new IncrementalBackupJob();
    private static final String TAG = Job.class.getSimpleName();
    private JobEntry.Listener listener;
    /**
     * States are built once per job object and reused across runs; each gets this job so it can
     * read the entry and switch currentState.
     */
    private AbstractJobState collectState = new CollectState(this);
    private AbstractJobState uploadState = new UploadState(this);
    private AbstractJobState cancelState = new CancelState(this);
    private AbstractJobState finishState = new FinishState(this);
    private AbstractJobState currentState;
    private JobEntry entry;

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
    public void setJobListener(JobEntry.Listener listener){
        this.listener = listener;
    }

    public JobEntry getJobEntry() {
        return entry;
    }
    
    @Override
    public void run(final Context applicationContext, JobEntry local) throws TruBackupException {
        // Starting from the saved state lets a run resume, so an entry saved as UPLOAD begins with
        // uploadState; an unknown state throws before anything else changes.
        currentState = getStateFor(local.getState());
        entry = local;
        ApplicationInstance.getInstance().setJobId(local.getId());
        entry.setStatus(JobEntry.Status.RUNNING);
        entry.setErrorCode(ErrorCode.SUCCESS);
        listener.onChange(entry);
        // The field is read again before each call, so a switch made during collect, such as to
        // UPLOAD, sends the next call to the new state.
        currentState.collect();
        currentState.upload();
        currentState.finish();
    }

    /**
     * Maps a JobEntry.State to the matching state object; any state other than the four listed
     * throws IllegalStateException.
     */
    public AbstractJobState getStateFor(JobEntry.State state){
        AbstractJobState currentState;
        switch(state){
            case COLLECT:
                currentState = collectState;
                break;
            case UPLOAD:
                currentState = uploadState;
                break;
            case CANCEL:
                currentState = cancelState;
                break;
            case FINISH:
                currentState =  finishState;
                break;
            default:
                throw new IllegalStateException("Illegal backup state");
        }
        return currentState;
    }

    @Override
    public void cancel() throws TruBackupException {

        // Before the first run currentState is null, so cancel does nothing.
        if (currentState != null)
            currentState.cancel();
    }

}
