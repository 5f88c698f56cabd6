/*
 * Runs one restore job at a time on a RestoreTask, built from the job entry whose id comes in the
 * start intent. A new task starts only when none exists or the previous one has finished.
 * Destroying the service cancels a running task. broadcastJobEvent sends only the job id as a
 * global broadcast.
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
public class RestoreService extends Service {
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
			// Only a running task is cancelled. With cancel(true), AsyncTask interrupts the worker
			// and calls onCancelled instead of onPostExecute.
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
	 * Execute restore job defined by job id.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		try {
			ApplicationInstance.getInstance().setContext(getApplicationContext());
			// A missing extra yields -1, and ids of 0 or below start nothing.
			long jobId = intent.getLongExtra("job_id", -1L);
			if (jobId > 0) {
				JobEntry jobEntry = ApplicationInstance.getInstance().getJobDbHelper(getApplicationContext())
						.findEntry(jobId);
				// Start requests that arrive while a task is pending or running are ignored, even
				// for another job id.
				if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
					task = new RestoreTask(this, jobEntry);
					task.execute();
				}
			}
		} catch (Exception e) {
			// Any failure while starting is logged, and the service still returns normally.
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
		}
		// START_NOT_STICKY: a killed process does not bring the restore back.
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
		// Receivers get only the id and must read the entry back from the job table.
		intent.putExtra("job_id", jobEntry.getId());
		sendBroadcast(intent);
	}
}
