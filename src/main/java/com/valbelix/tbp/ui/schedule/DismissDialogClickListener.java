/*
 * Handles the no button of the delete confirmation dialog by closing the dialog fragment it was
 * built with, so no schedules are deleted.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final SchedulesListFragment.CheckScheduleDeleteDialogFragment dialogFragment;

	DismissDialogClickListener(SchedulesListFragment.CheckScheduleDeleteDialogFragment f) {
		dialogFragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogFragment.dismiss();
	}
}
