package com.valbelix.tbp.job;

import android.content.Context;

import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;

/**
 * Interface for Job class.
 * 
 */
public abstract interface Job {
	/**
	 * Run job associated with job entry.
	 * 
	 * @param context
	 *            An instance of application context.
	 * @param jobEntry
	 *            An instance of job entry.
	 */
	void run(Context context, JobEntry jobEntry) throws TruBackupException;

	/**
	 * Cancel job execution associated with job entry.
	 */
	void cancel() throws TruBackupException;

	/**
	 * Set listener for job entry.
	 * 
	 * @param listener
	 *            An instance of listener for job entry.
	 */
	void setJobListener(JobEntry.Listener listener);
}
