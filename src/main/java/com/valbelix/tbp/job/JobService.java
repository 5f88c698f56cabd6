/*
 * Runs any job type on a JobServiceTask, which picks the job implementation through JobFactory.
 * The job id comes from the start intent's "job_id" extra. Only one task runs at a time; start
 * requests that arrive while it runs are ignored. The entry lookup is tried up to three times. If
 * the entry is still missing, the current job id is cleared, the failure is logged and reported to
 * the analytics tracker, and the service returns without starting anything. Progress from the task
 * reaches receivers through broadcastEvent as local broadcasts.
 */
package com.valbelix.tbp.job;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

/**
 * Service based on job entry table.
 * 
 */
public class JobService extends Service {
	AsyncTask<Void, String, ErrorCode> task;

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
			// Only a running, not yet cancelled task is cancelled. This makes AsyncTask call the
			// task's onCancelled, which cancels the job and releases the wake lock.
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
	 * Execute job defined by job id.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		try {
			ApplicationInstance.getInstance().setContext(getApplicationContext());
			// A missing extra gives -1, so ids of 0 or below are skipped and the service returns
			// without doing any work.
			long jobId = intent.getLongExtra("job_id", -1L);
			if (jobId > 0) {
				JobEntry jobEntry = null;
				JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(
						getApplicationContext());
				// Look the entry up at most three times.
				for (int i = 0; i < 3; i++) {
					jobEntry = jobDbHelper.findEntry(jobId);
					if (jobEntry != null) {
						break;
					}
				}
				if (jobEntry == null) {
					// The current job id is cleared so a job whose row cannot be found is no
					// longer kept as the running one.
					ApplicationInstance.getInstance().clearJobId();
					LoggerUtil.logMessage(getApplicationContext(), Level.SEVERE, "JobEntry is null for id="
							+ jobId);
					EasyTracker.getTracker().sendException("JobEntry is null for id=" + jobId, true);
					// This path does not use START_REDELIVER_INTENT, so the failing intent is not
					// asked to be redelivered.
					return Service.START_STICKY_COMPATIBILITY;
				} else if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
					task = new JobServiceTask(this, jobEntry);
					
					// From Honeycomb on, execute() runs tasks one after another on a single
					// thread. The thread pool executor lets this job run alongside other
					// AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else
						task.execute();
				}
			}
		} catch (Exception e) {
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
		}
		// START_REDELIVER_INTENT: if the process is killed, the system restarts the service and
		// redelivers the intent, so the job is looked up and run again. The same value is returned
		// after a caught exception.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * Broadcast job entry event to a registered listener.
	 * 
	 * @param jobData
	 *            The event action followed by the event data.
	 */
	final void broadcastEvent(String... jobData) {
		// Only two-element arrays are sent: element 0 is the action and element 1 is the
		// "job_data" JSON, for example {"com.valbelix.jobservice.events", json}. Any other length
		// is dropped silently.
		if(jobData.length ==2) {
			// Broadcast job event
			Intent intent = new Intent(jobData[0]);
			intent.putExtra("job_data", jobData[1]);
			// LocalBroadcastManager keeps the event inside the app's process, unlike the global
			// sendBroadcast used by the backup and restore services.
			LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getApplicationContext());
			lm.sendBroadcast(intent);
		}
	}
}
