/*
 * Runs a backup as a state machine over four state objects, each created once with a reference
 * back to this job. run resumes from the state recorded in the JobEntry and marks the entry
 * running. It then calls collect, upload and finish, each on whatever currentState is at that
 * moment, so a state that advances the job hands the next call to its successor. cancel switches
 * currentState to the cancel state, which the collect and upload loops check between items.
 */
package com.valbelix.tbp.backup;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.domain.JobEntry.Status;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.job.Job;

public class BackupJob implements Job {
	
	private static final String TAG = Job.class.getSimpleName();

	private static final BackupJob INSTANCE = new BackupJob();

	/**
	 * The entry of the current run. It is set by run and read by the states and by cancel, so
	 * cancel needs run to have been called first.
	 */
	private JobEntry entry;

	private AbstractJobState collectState = new CollectState(this);
	private AbstractJobState uploadState = new UploadState(this);
	private AbstractJobState cancelState = new CancelState(this);
	private AbstractJobState finishState = new FinishState(this);

	private AbstractJobState currentState;
	private Listener listener;


	public AbstractJobState getCurrentState() {
		return currentState;
	}

	public void setCurrentState(AbstractJobState currentState) {
		this.currentState = currentState;
	}

	public Listener getListener() {
		return listener;
	}
	
	@Override
	public void setJobListener(Listener listener) {
		this.listener = listener;
	}

	public JobEntry getEntry() {
		return entry;
	}

	@Override
	public void run(Context context, JobEntry entry) throws TruBackupException {
		
		// Resume from the state stored in the entry
		this.currentState = findState(entry.getState());
		
		this.entry = entry;
		
		// Registers this entry's id as the active job; the finish and cancel states clear it
		// again.
		ApplicationInstance.getInstance().setJobId(entry.getId());
		entry.setStatus(Status.RUNNING);
		entry.setErrorCode(ErrorCode.SUCCESS);
		// The listener must be set through setJobListener before run, since it is used here
		// without a null check.
		listener.onChange(entry);

		// Each step may advance currentState to the next one
		currentState.collect();
		
		// Here currentState is the upload state if collect completed, or the cancel state if
		// cancel was requested.
		currentState.upload();
		
		currentState.finish();
	}

	/**
	 * Any other State value throws IllegalStateException, and a null state fails in the switch
	 * itself.
	 */
	public AbstractJobState findState(State state) {
		AbstractJobState result;
		switch (state) {
		case COLLECT:
			result = collectState;
			break;

		case UPLOAD:
			result = uploadState;
			break;

		case CANCEL:
			result = cancelState;
			break;
	
		case FINISH:
			result = finishState;
			break;

		default:
			throw new IllegalStateException("Illegal backup state");
		}

		return result;
	}

	@Override
	public void cancel() {

		currentState = cancelState;

		this.entry.setState(State.CANCEL);
		listener.onChange(entry);
	}
}
