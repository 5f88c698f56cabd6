/*
 * Broadcast receiver that passes a refresh on to the single schedule list fragment it was built
 * with.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the schedule list on "com.valbelix.schedule.refresh", which NewScheduleOptions sends
 * after saving.
 */
class ScheduleRefreshReceiver extends BroadcastReceiver {

	final SchedulesListFragment fragment;

	ScheduleRefreshReceiver(SchedulesListFragment f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast that arrives after the fragment has left its activity is ignored rather than
		// reloading a detached fragment.
		if (fragment.isAdded()) {
			fragment.reload();
		}
	}
}
