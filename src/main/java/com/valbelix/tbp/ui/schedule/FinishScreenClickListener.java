/*
 * Handles the back button by finishing the activity that hosts the schedules fragment, which
 * closes the schedules screen.
 */
package com.valbelix.tbp.ui.schedule;

import android.view.View;

class FinishScreenClickListener implements View.OnClickListener {
	
	final SchedulesFragment fragment;

	FinishScreenClickListener(SchedulesFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

}
