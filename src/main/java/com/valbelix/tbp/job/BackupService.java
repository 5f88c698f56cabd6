/*
 * Runs one backup job at a time on a BackupTask, taking the job id from the start intent and
 * loading its entry from the job table. A new task starts only when no task exists or the previous
 * one has finished. Destroying the service cancels a running task. BackupTask's progress updates
 * call broadcastJobEvent, which sends only the job id, so receivers must reload the entry
 * themselves.
 */
package com.valbelix.tbp.job;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

/**
 * Service based on job entry table.
 * 
 */
public class BackupService extends Service {
	AsyncTask<Void, Long, ErrorCode> task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// Only a running task is cancelled. cancel(true) also interrupts the worker thread,
			// and AsyncTask then calls onCancelled instead of onPostExecute.
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				if (!task.isCancelled()) {
					task.cancel(true);
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Execute backup job defined by job id.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		try {
			// The shared instance gets the context before the job database helper is requested.
			ApplicationInstance.getInstance().setContext(getApplicationContext());
			// A missing extra yields -1, and the check below also rejects 0, so only positive ids
			// start a task.
			long jobId = intent.getLongExtra("job_id", -1L);
			if (jobId > 0) {
				JobEntry jobEntry = ApplicationInstance.getInstance().getJobDbHelper(getApplicationContext())
						.findEntry(jobId);
				// While a task is pending or running, later start requests are ignored, including
				// those for a different job id.
				if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
					task = new BackupTask(this, jobEntry);
					task.execute();
				}
			}
		} catch (Exception e) {
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
		}
		// START_NOT_STICKY: after the process is killed, the system does not recreate the service
		// to finish the job.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Broadcast job entry event to a registered listener.
	 * 
	 * @param jobEntry
	 *            An instance of job entry.
	 */
	final void broadcastJobEvent(JobEntry jobEntry) {
		// Broadcast job event
		Intent intent = new Intent("com.valbelix.jobservice.events");
		// Only the id is sent, not the entry's contents.
		intent.putExtra("job_id", jobEntry.getId());
		sendBroadcast(intent);
	}
}
