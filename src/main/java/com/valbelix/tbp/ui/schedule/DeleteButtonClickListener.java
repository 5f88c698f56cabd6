/*
 * Handles the delete button on the schedules screen by opening the shared delete confirmation
 * dialog through a static call.
 */
package com.valbelix.tbp.ui.schedule;

import android.view.View;

class DeleteButtonClickListener implements View.OnClickListener {

	final SchedulesFragment fragment;

	DeleteButtonClickListener(SchedulesFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		SchedulesListFragment.showDeleteConfirmDialog();

	}

}
