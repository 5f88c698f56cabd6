/*
 * Saves each job entry or job entry detail change reported during a restore through the
 * application's database helpers, then has the owning RestoreTask publish progress, so the stored
 * row is current before any broadcast.
 */
package com.valbelix.tbp.job;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntryDetail;

/**
 * Job entry change listener.
 * 
 */
class RestoreListener implements JobEntry.Listener {

	final RestoreTask task;

	RestoreListener(RestoreTask task) {
		this.task = task;
	}

	public void onChange(JobEntry jobEntry) {
		ApplicationInstance.getInstance()
				.getJobDbHelper(task.service.getApplicationContext())
				.update(jobEntry);
		task.triggerProgressUpdate();
	}

	public void onChange(JobEntryDetail jobEntryDetail) {
		ApplicationInstance
				.getInstance()
				.getJobDetailsDbHelper(task.service.getApplicationContext())
				.update(jobEntryDetail);
		task.triggerProgressUpdate();
	}
}
