package com.valbelix.tbp.job;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

/**
 * Static entry points that start, resume or cancel jobs run by JobService.
 */
public class JobServiceHelper {
	public static final String TAG = JobServiceHelper.class.getSimpleName();

	/**
	 * Start job for the given job id.
	 * 
	 * @param context
	 *            The application context.
	 * @param jobId
	 *            The job identifier.
	 * @return true when the service was asked to run the job.
	 */
	public static boolean startJob(Context context, long jobId) {
		boolean started = false;
		Intent intent = new Intent();
		try {
			ApplicationInstance.getInstance().getJobDbHelper(context);
			intent.setClass(context, JobService.class);
			intent.putExtra("job_id", jobId);
			context.startService(intent);
			started = true;
		} catch (Exception e) {
			Log.e(TAG, "Exception starting job");
			LoggerUtil.logException(context, Level.SEVERE, e);
		}

		return started;
	}
	
	/**
	 * Start job if it is pending.
	 * 
	 * @param context
	 *            The application context.
	 * @return false if no job is pending, otherwise the result of startJob.
	 */
	public static boolean startPendingJob(Context context) {
		long jobId = ApplicationInstance.getInstance().getJobId();
		// A negative id means no job is pending. Zero passes here, but JobService ignores ids of
		// zero or below.
		if (jobId < 0) {
			return false;
		}
		return startJob(context, jobId);
	}
	
	/**
	 * Cancel the job execution defined by job id.
	 * 
	 * @param context
	 *            An instance of application context.
	 * @param jobId
	 *            The job identifier.
	 */
	public static void cancelJob(Context context, long jobId) {
		JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(
				context);
		// The cancel is recorded in the job row. Tasks check it before starting: BackupTask also
		// checks before each model, and JobServiceTask checks the entry state.
		ContentValues values = new ContentValues();
		values.put("state", JobEntry.State.CANCEL.toString());
		values.put("status", JobEntry.Status.STOPPED.toString());
		values.put("error_code", ErrorCode.USER_CANCEL.toString());
		values.put("modified_date", System.currentTimeMillis());
		// The row is written before the media cancel, so a failing cancel still leaves the job
		// marked cancelled.
		jobDbHelper.updateValues(values, jobId);

		try {
			MediaManagerUtil.cancelTransfer();
			MediaManagerUtil.getMediaManager().setStatus(ErrorCode.USER_CANCEL);
		} catch (MediaException e) {
			LoggerUtil.logException(context, Level.SEVERE, e);
		}
	}
}
