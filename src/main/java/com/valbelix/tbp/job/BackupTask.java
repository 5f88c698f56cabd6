package com.valbelix.tbp.job;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModel;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.NotificationUtils;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

/**
 * Class for backup thread during job execution.
 * 
 */
class BackupTask extends AsyncTask<Void, Long, ErrorCode> {
	/**
	 * The entry is mutated in memory and persisted through the listener.
	 */
	private JobEntry jobEntry;
	final BackupService service;
	private PowerManager.WakeLock wakeLock;
	private String wakeLockTag = "com.valbelix.wakelock";
	private JobEntry.Listener listener = new BackupTaskListener(this);

	/**
	 * Create an instance of backup task for job execution.
	 * 
	 * @param service
	 *            An instance of backup service.
	 * @param jobEntry
	 *            An instance of job entry being executed.
	 */
	public BackupTask(BackupService service, JobEntry jobEntry) {
		super();
		this.service = service;
		this.jobEntry = jobEntry;
		PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
		// Not reference counted, so one release frees the lock however many times it was acquired.
		wakeLock.setReferenceCounted(false);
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
	protected ErrorCode runBackup(Void... params) {
		try {
			// Check to see if the job has been canceled.
			JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(
					service.getApplicationContext());
			// Cancellation is checked before any work starts and again before each model.
			boolean isCancelled = jobDbHelper.isCancelled(jobEntry.getId());
			if (isCancelled) {
				return ErrorCode.USER_CANCEL;
			}

			ApplicationInstance applicationInstance = ApplicationInstance.getInstance();
			Context context = service.getApplicationContext();

			// check internet connectivity and roaming status and backup in
			// wifi-only setting
			if (applicationInstance.getMediaManager().requiresNetwork()) {
				if (!ApplicationUtils.isNetworkConnected(context)) {
					return ErrorCode.NETWORK_FAILED;
				} else if (!applicationInstance.isBackupRoaming() && ApplicationUtils.isRoaming(context)) {
					return ErrorCode.DEVICE_ROAMING;
				} else if (applicationInstance.isBackupInWifiOnly() && !ApplicationUtils.isConnectedToWifi(context)) {
					return ErrorCode.NOT_IN_WIFI;
				}
			}

			// Notify that the job is starting.
			NotificationUtils.notifyStarted(service.getApplicationContext(), jobEntry.getType());

			// Mark job as running.
			ApplicationInstance.getInstance().setJobId(jobEntry.getId());
			jobEntry.setStatus(JobEntry.Status.RUNNING);
			// The models go on only while the job row's error code is IN_PROGRESS.
			jobEntry.setErrorCode(ErrorCode.IN_PROGRESS);
			listener.onChange(jobEntry);

			// Get job metadata information
			Type jobDataListToken = new JobDataListToken(this).getType();
			List<JobData> jobDatas = MarshalUtils.fromJsonType(jobEntry.getJobData(), jobDataListToken);

			// prepare data context aned event listener
			DataContext ctx = new DataContext();
			ctx.setDeviceId(jobEntry.getDeviceName());
			ctx.setSessionId(jobEntry.getSessionId());

			// run all model in this job
			JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);
			for (JobData jobData : jobDatas) {

				// Check to see if the job has been canceled.
				isCancelled = jobDbHelper.isCancelled(jobEntry.getId());
				if (isCancelled) {
					return ErrorCode.USER_CANCEL;
				}

				String model = jobData.getAppmodel();
				ctx.setAppmodel(model);

				// resume after app crash
				JobEntryDetail jobEntrydetail = jobDetailsDbHelper.findByJobAndModel(jobEntry.getId(), model);
				// An existing detail row means an earlier run reached this model, and its saved
				// state is reused.
				if(jobEntrydetail == null) {
					jobEntrydetail = new JobEntryDetail(jobEntry.getId(), model, JobEntry.State.WAIT);
					long id = jobDetailsDbHelper.insert(jobEntrydetail);
					jobEntrydetail.setId(id);
				}
				
				ctx.setJobEntryDetail(jobEntrydetail);
				ApplicationModel appmodel = ApplicationInstance.getModelFactory().getModel(model);

				// Continue from the detail's saved state.
				switch (jobEntrydetail.getState()) {
				case WAIT:
					jobEntrydetail.setState(JobEntry.State.COLLECT);
					listener.onChange(jobEntrydetail);
				case COLLECT:
					appmodel.collect(ctx, jobData.getFilters(), listener);
					jobEntrydetail.setState(JobEntry.State.UPLOAD);
					listener.onChange(jobEntrydetail);
				case UPLOAD:
					appmodel.upload(ctx, jobData.getFilters(), listener);
					jobEntrydetail.setState(JobEntry.State.FINISH);
					listener.onChange(jobEntrydetail);
					break;
				default:
					break;
				}
			}
		} catch (AppModelException e) {
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, e);
			// The first model failure ends the job, and the remaining models are not run.
			return e.getErrorCode();
		}catch (MediaException e) {
			e.printStackTrace();
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, e);
			return e.getErrorCode();
		}
		return ErrorCode.SUCCESS;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// After cancellation AsyncTask calls this instead of onPostExecute. The state change here
		// is only in memory; finishBackup does not run, so the wake lock is released here.
		jobEntry.setState(JobEntry.State.CANCEL);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected ErrorCode doInBackground(Void... params) {
		return runBackup(params);
	}

	protected void finishBackup(ErrorCode result) {
		super.onPostExecute(result);

		// Update job errorCode.
		jobEntry.setErrorCode(result);

		// Update jobEntry status.
		if (result == ErrorCode.SUCCESS) {
			jobEntry.setState(JobEntry.State.FINISH);
			jobEntry.setStatus(JobEntry.Status.COMPLETED);
			NotificationUtils.notifyOpenApp(service.getApplicationContext(), jobEntry.getType());
			ApplicationInstance.getInstance().clearJobId();
		} else {
			// User cancel also clears the job id. Other errors keep it so the job can be started
			// again as pending.
			if (result == ErrorCode.USER_CANCEL) {
				ApplicationInstance.getInstance().clearJobId();
			}
			jobEntry.setStatus(JobEntry.Status.STOPPED);
			NotificationUtils.notifyError(service.getApplicationContext(), jobEntry.getType(), result);
		}

		// Sent job event to update backup application screen.
		jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
		// The listener persists the entry and broadcasts its id.
		listener.onChange(jobEntry);
		
		LoggerUtil.logMessage(service.getApplicationContext(), Level.INFO, MarshalUtils.toJson(jobEntry));

		// Release wake lock.
		wakeLock.release();
		wakeLock = null;

		// Stop and destroy service.
		service.stopSelf();
	}

	@Override
	protected void onPostExecute(ErrorCode result) {
		finishBackup(result);
	}

	protected void publishBackupProgress(Long... params) {
		super.onProgressUpdate(params);
		service.broadcastJobEvent(jobEntry);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		publishBackupProgress(values);
	}

	/**
	 * Publishes progress on behalf of the task listener.
	 */
	void notifyProgress(Long... values) {
		// Called from the background thread. onProgressUpdate then broadcasts on the main thread,
		// sending only the job id, not these values.
		publishProgress(values);
	}
}
