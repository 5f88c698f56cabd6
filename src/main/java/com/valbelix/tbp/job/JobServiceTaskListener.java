/*
 * Saves each job entry or job detail change to its table, then passes an action and JSON pair to
 * the task as progress. On the UI thread, JobService.broadcastEvent sends that pair as a local
 * broadcast. Entry changes and detail changes use different actions, so receivers can tell them
 * apart.
 */
package com.valbelix.tbp.job;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.util.MarshalUtils;

class JobServiceTaskListener implements JobEntry.Listener {
	final JobServiceTask task;

	JobServiceTaskListener(JobServiceTask task) {
		this.task = task;
	}

	@Override
	public void onChange(JobEntry jobEntry) {
		ApplicationInstance.getInstance().getJobDbHelper(task.service.getApplicationContext())
				.update(jobEntry);
		// The array must have exactly two elements, action then JSON, or broadcastEvent drops it.
		String[] data = new String[]{"com.valbelix.jobservice.events", MarshalUtils.toJson(jobEntry)};
		task.notifyProgress(data);
	}

	@Override
	public void onChange(JobEntryDetail jobDetail) {
		ApplicationInstance.getInstance().getJobDetailsDbHelper(task.service.getApplicationContext())
				.update(jobDetail);
		// The ".details" action separates per-model detail updates from whole-job updates.
		String[] data = new String[]{"com.valbelix.jobservice.events.details", MarshalUtils.toJson(jobDetail)};
		task.notifyProgress(data);
	}
}
