/*
 * Runs the restore of one job entry on a background thread while a partial wake lock keeps the
 * device awake. doInBackground checks for cancellation and, when the media manager needs the
 * network, for connectivity, roaming and wifi settings, then decodes the entry's JSON job data and
 * restores each app model, tracking each in a JobEntryDetail row. The shared RestoreListener saves
 * every change and publishes progress, which reportProgress broadcasts through the service, and
 * finish records the result and stops the service.
 */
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
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.domain.JobEntry.Status;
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
 * Handles download process for a specific job entry.
 * 
 */
class RestoreTask extends AsyncTask<Void, Long, ErrorCode> {

	final RestoreService service;
	private String wakeLockTag = "com.valbelix.wakelock";
	private PowerManager.WakeLock wakeLock;
	private JobEntry jobEntry;
	/**
	 * One listener serves both this task and each model's restore; it needs this task for the
	 * service context and for publishing progress.
	 */
	private JobEntry.Listener listener = new RestoreListener(this);

	public RestoreTask(RestoreService service, JobEntry jobEntry) {
		super();
		this.service = service;
		this.jobEntry = jobEntry;

		PowerManager mgr = (PowerManager) service
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
		// Not reference counted, so a single release() frees the lock however often acquire() ran.
		wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Wake up the device so that restore is not interrupted by sleeping
		if ((wakeLock != null) && !wakeLock.isHeld())
			wakeLock.acquire();
	}

	@Override
	protected ErrorCode doInBackground(Void... params) {

		try {
			JobDbHelper jobDbHelper = ApplicationInstance.getInstance()
					.getJobDbHelper(service.getApplicationContext());

			// Checked before any notification or status change, so a job cancelled while queued
			// ends as USER_CANCEL without being marked RUNNING.
			if (jobDbHelper.isCancelled(jobEntry.getId())) {
				return ErrorCode.USER_CANCEL;
			}

			ApplicationInstance app = ApplicationInstance.getInstance();
			Context context = service.getApplicationContext();

			// Network, roaming and wifi preconditions are only enforced when the media manager
			// says it needs the network; otherwise the restore proceeds without them.
			if (app.getMediaManager().requiresNetwork()) {

				// Ensure we have the connectivity to perform the restore
				if (!ApplicationUtils.isNetworkConnected(context)) {
					return ErrorCode.NETWORK_FAILED;
				}

				if (!app.isBackupRoaming() && ApplicationUtils.isRoaming(context)) {
					return ErrorCode.DEVICE_ROAMING;
				}

				if (app.isBackupInWifiOnly()
						&& !ApplicationUtils.isConnectedToWifi(context)) {
					return ErrorCode.NOT_IN_WIFI;
				}
			}

            NotificationUtils.notifyStarted(service.getApplicationContext(), jobEntry.getType());
			// finish clears this id only on SUCCESS or USER_CANCEL; after any other error it stays
			// set.
			ApplicationInstance.getInstance().setJobId(jobEntry.getId());

			// feedback
			jobEntry.setStatus(JobEntry.Status.RUNNING);
			// The models go on only while the job row's error code is IN_PROGRESS.
			jobEntry.setErrorCode(ErrorCode.IN_PROGRESS);
			listener.onChange(jobEntry);

			// The TypeToken subclass keeps the List<JobData> element type at runtime, which
			// List.class alone would lose.
			Type listType = new JobDataListType(this).getType();
			List<JobData> restorables = MarshalUtils.fromJsonType(
					jobEntry.getJobData(), listType);

			DataContext dataContext = new DataContext();
			dataContext.setDeviceId(jobEntry.getDeviceName());
			dataContext.setSessionId(jobEntry.getSessionId());

			JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance
					.getInstance().getJobDetailsDbHelper(context);

			for (JobData restorable : restorables) {

				// Cancellation is seen only between models; a cancel during one model's restore
				// takes effect once that restore returns.
				if (jobDbHelper.isCancelled(jobEntry.getId())) {
					return ErrorCode.USER_CANCEL;
				}

				String appModel = restorable.getAppmodel();
				dataContext.setAppmodel(appModel);

				// Reusing the stored detail row for this job and model lets a rerun resume, since
				// models already at FINISH are skipped.
				JobEntryDetail jobDetail = jobDetailsDbHelper
						.findByJobAndModel(jobEntry.getId(), appModel);

				if (jobDetail == null) {
					jobDetail = new JobEntryDetail(jobEntry.getId(), appModel,
							JobEntry.State.WAIT);
					long id = jobDetailsDbHelper.insert(jobDetail);
					jobDetail.setId(id);
				}

				dataContext.setJobEntryDetail(jobDetail);

				ApplicationModel model = ApplicationInstance.getModelFactory()
						.getModel(appModel);

				// The cases fall through: a WAIT row is saved as DOWNLOAD and restored in the same
				// pass, then saved as FINISH; a row left at DOWNLOAD by an earlier run is restored
				// again; a FINISH row is skipped.
				switch (jobDetail.getState()) {
				case WAIT:
					jobDetail.setState(JobEntry.State.DOWNLOAD);
					listener.onChange(jobDetail);
				case DOWNLOAD:
					// If restore throws, FINISH is never written, so this model stays at DOWNLOAD
					// and is redone on the next run.
					model.restore(dataContext, restorable.getFilters(), listener);
					jobDetail.setState(JobEntry.State.FINISH);
					listener.onChange(jobDetail);
				case FINISH:
				default:
					break;
				}
			}

		} catch (AppModelException ame) {
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, ame);
			// The exception's error code becomes the task result, so finish marks the job STOPPED
			// and shows an error notification.
			return ame.getErrorCode();
		} catch (MediaException me) {
			me.printStackTrace();
			LoggerUtil.logException(service.getApplicationContext(), Level.SEVERE, me);
			return me.getErrorCode();
		}

		// Reached only when every restorable was handled.
		return ErrorCode.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		reportProgress(values);
	}

	@Override
	protected void onPostExecute(ErrorCode errorCode) {
		// AsyncTask calls this on the main thread with doInBackground's result, but not after a
		// cancel.
		finish(errorCode);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		jobEntry.setState(JobEntry.State.CANCEL);
		// finish() does not run after a cancel, so the wake lock is released here.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Lets the job entry listener publish a progress update.
	 */
	void triggerProgressUpdate() {
		publishProgress();
	}

	protected void finish(ErrorCode errorCode) {

		super.onPostExecute(errorCode);

		// For example, SUCCESS gives FINISH and COMPLETED and clears the job id; USER_CANCEL gives
		// STOPPED and clears it; NETWORK_FAILED gives STOPPED and keeps it.
		jobEntry.setErrorCode(errorCode);
		if (errorCode == ErrorCode.SUCCESS) {
			jobEntry.setState(JobEntry.State.FINISH);
			jobEntry.setStatus(JobEntry.Status.COMPLETED);
			NotificationUtils.notifyOpenApp(service.getApplicationContext(), jobEntry.getType());
			ApplicationInstance.getInstance().clearJobId();
		} else {
			if (errorCode == ErrorCode.USER_CANCEL) {
				ApplicationInstance.getInstance().clearJobId();
			}
			jobEntry.setStatus(JobEntry.Status.STOPPED);
			NotificationUtils.notifyError(service.getApplicationContext(), jobEntry.getType(),  errorCode);
		}

		jobEntry.setModifiedDate(Calendar.getInstance().getTimeInMillis());
		// Saving through the listener writes the final row and publishes one more progress update.
		listener.onChange(jobEntry);

		LoggerUtil.logMessage(service.getApplicationContext(), Level.INFO,
				MarshalUtils.toJson(jobEntry));

		// Release the wake lock acquired in onPreExecute
		wakeLock.release();
		wakeLock = null;

		service.stopSelf();

	}

	protected void reportProgress(Long... values) {
		super.onProgressUpdate(values);
		// The progress values are ignored; the service broadcasts the whole job entry instead.
		service.broadcastJobEvent(jobEntry);
		return;
	}

}
