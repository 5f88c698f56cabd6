package com.valbelix.tbp.job;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.incrementalbackup2.IncrementalBackupJob;
import com.valbelix.tbp.restore2.RestoreJob;

/**
 * Job factory class.
 * 
 */
public class JobFactory {

	/**
	 * Create job model from job entry type.
	 * 
	 * @param jobEntryType
	 *            The job entry type.
	 * @return An instance of job object model.
	 */
	public static Job createJob(JobEntry.Type jobEntryType) throws TruBackupException {
		Job job = null;
		// A null type throws NullPointerException from the switch.
		switch (jobEntryType) {
		case BACKUP:
			// BACKUP gets a new instance, while INCREMENTAL_BACKUP and RESTORE share the
			// getInstance result.
			job = IncrementalBackupJob.newInstance();
			break;
		case INCREMENTAL_BACKUP:
			job = IncrementalBackupJob.getInstance();
			break;
		case RESTORE:
			job = RestoreJob.getInstance();
			break;
		default:
			// Any other type is rejected.
			throw new TruBackupException(ErrorCode.INVALID_JOB_TYPE);
		}
		return job;
	}
	
}
