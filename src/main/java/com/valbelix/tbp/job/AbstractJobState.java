/*
 * Base class for job states in which every action (wait, collect, upload, download, cancel,
 * finish) does nothing by default, so a subclass overrides only the steps that apply to its state.
 * getStatus reports UNDEFINED unless a subclass overrides it.
 */
package com.valbelix.tbp.job;

import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;

public abstract class AbstractJobState {
	private Job job;

	public AbstractJobState(Job job) {
		super();
		this.job = job;
	}
	
	public void waitJob() {
	}
	
	public void collect() throws TruBackupException {
	}

	public void upload() throws TruBackupException {
	}

	public void download()  throws TruBackupException {
	}
	
	public void cancel() throws TruBackupException {
	}
	
	public void finish() throws TruBackupException {
	}
	
	public JobEntry.State getStatus() {
		return JobEntry.State.UNDEFINED;
	}
}
