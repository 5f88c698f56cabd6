/*
 * Handles every job or job detail change raised during a backup. It first writes the object to its
 * table, then asks the task to publish an empty progress update. On the UI thread, that update
 * makes the service broadcast the job id.
 */
package com.valbelix.tbp.job;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;

class BackupTaskListener implements JobEntry.Listener {
	final BackupTask backupTask;

	BackupTaskListener(BackupTask backupTask) {
		this.backupTask = backupTask;
	}

	@Override
	public void onChange(JobEntry jobEntry) {
		ApplicationInstance.getInstance().getJobDbHelper(backupTask.service.getApplicationContext())
				.update(jobEntry);
		// No values are passed, because the broadcast carries only the job entry's id.
		backupTask.notifyProgress();
	}

	@Override
	public void onChange(JobEntryDetail jobDetail) {
		ApplicationInstance.getInstance().getJobDetailsDbHelper(backupTask.service.getApplicationContext())
				.update(jobDetail);
		backupTask.notifyProgress();
	}
}
