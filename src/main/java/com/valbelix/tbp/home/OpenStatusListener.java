/*
 * Handles the progress dialog's open button: when ApplicationInstance reports a job id above -1 it
 * opens that job's detail screen, otherwise the click does nothing.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

import com.valbelix.tbp.ApplicationInstance;

/**
 * Open Status Dialog
 */
class OpenStatusListener implements DialogInterface.OnClickListener {

	final Dashboard dashboard;

	OpenStatusListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		long jobId = ApplicationInstance.getInstance().getJobId();
		if (jobId > -1){
			dashboard.openJobDetails(jobId);
		}
	}
}
