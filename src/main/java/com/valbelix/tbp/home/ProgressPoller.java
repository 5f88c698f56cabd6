/*
 * Runs on the Dashboard handler once a second. With a job id above -1 it starts the running
 * animation and refreshes the progress dialog; otherwise it stops and rewinds the animation, then
 * closes and resets the dialog.
 */
package com.valbelix.tbp.home;

import com.valbelix.tbp.ApplicationInstance;

class ProgressPoller implements Runnable {

	final Dashboard dashboard;

	ProgressPoller(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void run() {
		long jobId = ApplicationInstance.getInstance().getJobId();

		if (jobId > -1){
			dashboard.animation.start();
			dashboard.updateJobProgress(jobId);
		} else {
			dashboard.animation.stop();
			dashboard.animation.selectDrawable(0);
			if (dashboard.progressDialog != null && dashboard.progressDialog.isShowing()){
				dashboard.progressDialog.dismiss();
				dashboard.progressDialog.setMax(100);
				dashboard.progressDialog.setProgress(0);
			}
		}
		// Reposting in both branches keeps the loop alive; only Dashboard's removeCallbacks ends
		// it.
		dashboard.handler.postDelayed(this, 1000);
	}
}
