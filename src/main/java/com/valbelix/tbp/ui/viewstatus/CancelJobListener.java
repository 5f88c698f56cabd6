package com.valbelix.tbp.ui.viewstatus;

import android.content.DialogInterface;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.Job;
import com.valbelix.tbp.job.JobFactory;
import com.valbelix.tbp.job.JobServiceHelper;
import com.valbelix.tbp.util.ApplicationUtils;

/**
 * Listener waiting for confirmation to cancel a backup/restore
 * 
 */
class CancelJobListener implements DialogInterface.OnClickListener
{
	final ViewStatusListFragment fragment;

	CancelJobListener(final ViewStatusListFragment fragmentIn)
	{
		fragment = fragmentIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Confirmed to cancel the current job
		long jobId = ApplicationInstance.getInstance().getJobId();
		// The job is looked up by the application's current job id, not by the row that was
		// pressed; with no job running there is nothing to cancel.
		JobEntry jobEntry = ApplicationInstance.getInstance().getJobDbHelper(fragment.getActivity()).getJobEntry(jobId);
		if (jobEntry == null)
		{
			return;
		}
		// A BACKUP's job object is made anew, so the running job stops through its row, as the
		// details screen's cancel does.
		JobServiceHelper.cancelJob(fragment.getActivity(), jobId);

		try
		{
			Job job = JobFactory.createJob(jobEntry.getType());
			// The list is reloaded only after a job object was created and cancelled.
			if (job != null)
			{
				job.cancel();
				ViewStatusListFragment.instance.reloadJobs();
			}

		}
		catch (TruBackupException e)
		{
			// Only TruBackupException is caught; its error code is shown in a dialog. Other
			// exceptions propagate.
			e.printStackTrace();

			ApplicationUtils.showErrorDialog(ViewStatusListFragment.context, e.getErrorCode(), null);
		}
	}
}
