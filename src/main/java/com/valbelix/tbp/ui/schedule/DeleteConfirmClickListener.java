/*
 * Handles the yes button of the delete confirmation dialog by deleting the checked schedules
 * through the list fragment's static instance.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.DialogInterface;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final SchedulesListFragment.CheckScheduleDeleteDialogFragment dialogFragment;

	DeleteConfirmClickListener(SchedulesListFragment.CheckScheduleDeleteDialogFragment f) {
		dialogFragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SchedulesListFragment.instance.deleteSelectedSchedules();
	}
}
