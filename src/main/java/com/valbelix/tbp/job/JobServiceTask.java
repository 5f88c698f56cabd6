package com.valbelix.tbp.job;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.NotificationUtils;

import java.util.logging.Level;

/**
 * Class for executing a job for the job service.
 * 
 */
class JobServiceTask extends AsyncTask<Void, String, ErrorCode> {
	private JobEntry jobEntry;
	final JobService service;
	private Job job;
	private PowerManager.WakeLock wakeLock;
	private String wakeLockTag = "com.valbelix.wakelock";
	private JobEntry.Listener listener = new JobServiceTaskListener(this);

	/**
	 * Create an instance of job task for job execution.
	 * 
	 * @param service
	 *            An instance of job service.
	 * @param jobEntry
	 *            An instance of job entry being executed.
	 */
	public JobServiceTask(JobService service, JobEntry jobEntry) {
		super();
		this.service = service;
		this.jobEntry = jobEntry;
		PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
		// Reference counted, so each acquire needs its own release.
		wakeLock.setReferenceCounted(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (wakeLock != null) {
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Run model of job type.
	 * 
	 * @param params
	 *            Unused.
	 * @return The error code of the job execution.
	 */
	protected ErrorCode runJob(Void... params) {
		try {
			// A job already cancelled before it starts clears the pending job id and does no work.
			if (jobEntry.getState() == JobEntry.State.CANCEL) {
				ApplicationInstance.getInstance().clearJobId();
				return ErrorCode.USER_CANCEL;
			}

			// Set media manager state
			try {
				// A MediaException is rewrapped so the TruBackupException catch returns its error
				// code.
				MediaManagerUtil.getMediaManager().setStatus(ErrorCode.IN_PROGRESS);
			} catch (MediaException ex) {
				throw new TruBackupException(ex.getErrorCode());
			}

			// Notify that the job is starting.
			NotificationUtils.notifyStarted(service.getApplicationContext(), jobEntry.getType());

			// Create and run the job for the entry type.
			job = JobFactory.createJob(jobEntry.getType());
			job.setJobListener(listener);
			// Runs on this background thread. The result is read from the entry's error code
			// afterwards.
			job.run(service.getApplicationContext(), jobEntry);
		} catch (TruBackupException e) {
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, e);
			return e.getErrorCode();
		} catch (Exception e) {
			// Any other exception becomes UNKNOWN_ERROR.
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, e);
			return ErrorCode.UNKNOWN_ERROR;
		}
		return jobEntry.getErrorCode();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			// job is still null if cancellation came before createJob, and then nothing is
			// cancelled.
			if (job != null) {
				job.cancel();
			}
		} catch (TruBackupException e) {
			e.printStackTrace();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected ErrorCode doInBackground(Void... params) {
		return runJob(params);
	}

	/**
	 * Finish job execution by updating its state and sending notification to
	 * the user about job execution completion.
	 * 
	 * @param result
	 *            The error code of the job execution.
	 */
	protected void finishJob(ErrorCode result) {
		super.onPostExecute(result);

		// Update status and errorCode.
		jobEntry.setErrorCode(result);
		// On success the status is left as the job set it. Failures are marked STOPPED.
		if (result != ErrorCode.SUCCESS) {
			jobEntry.setStatus(JobEntry.Status.STOPPED);
			jobEntry.setErrorCode(result);
			NotificationUtils.notifyError(service.getApplicationContext(), jobEntry.getType(), result);
		} else {
			NotificationUtils.notifyOpenApp(service.getApplicationContext(), jobEntry.getType());
		}

		// Clear job for successful or cancel completion.
		if (result == ErrorCode.SUCCESS || result == ErrorCode.USER_CANCEL) {
			ApplicationInstance.getInstance().clearJobId();
			jobEntry.setModifiedDate(System.currentTimeMillis());
		}

		// Sent job event to update backup application screen.
		listener.onChange(jobEntry);
		
		LoggerUtil.logMessage(service.getApplicationContext(), Level.INFO, MarshalUtils.toJson(jobEntry));
		
		JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(service.getApplicationContext());
		// Logs every detail row of the job after the summary.
		LoggerUtil.logMessage(service.getApplicationContext(), Level.INFO, MarshalUtils.toJson(jobDetailsDbHelper.queryByJobId(jobEntry.getId())));
		
		// Release wake lock.
		if (wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}

		// Stop and destroy service.
		service.stopSelf();
	}

	@Override
	protected void onPostExecute(ErrorCode result) {
		finishJob(result);
	}

	protected void publishJobEvent(String... jobData) {
		super.onProgressUpdate(jobData);
		service.broadcastEvent(jobData);
	}

	@Override
	protected void onProgressUpdate(String... jobData) {
		publishJobEvent(jobData);
	}

	/**
	 * Publishes progress on behalf of the task listener.
	 */
	void notifyProgress(String... values) {
		// Values must be the action followed by the JSON payload. broadcastEvent ignores any other
		// length.
		publishProgress(values);
	}
}
