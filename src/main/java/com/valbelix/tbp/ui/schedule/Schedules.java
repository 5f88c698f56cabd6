/*
 * Hosts the schedules screen. On first creation it places a SchedulesFragment into the content
 * area, and its action bar opens the new-schedule screen or closes the screen. It initialises the
 * application instance on every resume and reports start and stop to the analytics tracker. A
 * RESULT_OK coming back from any started activity is passed to onNewScheduleCreated.
 */
package com.valbelix.tbp.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.ui.schedule.newschedule.NewScheduleDataSelection;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

public class Schedules extends CustomWindow {

	public final static String TAG = Schedules.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Log.d(TAG, "onCreate");

			super.onCreate(savedInstanceState);

			FragmentManager fragmentManager = getSupportFragmentManager();
			// After recreation the fragment manager restores the earlier fragment, so this check
			// keeps a second copy from being added on top.
			if (fragmentManager.findFragmentById(android.R.id.content) == null) {
				SchedulesFragment schedulesFragment = new SchedulesFragment();
				fragmentManager.beginTransaction().add(android.R.id.content, schedulesFragment).commit();
			}

		} catch (Exception ex) {
			// Failures during creation are logged instead of being thrown.
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, ex);
		}
	}

	@Override
	protected void onResume() {

		// Runs before super.onResume, which happens before the fragments resume and reload their
		// lists from the database.
		ApplicationInstance.getInstance().init(getApplicationContext());

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedules_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.action_newschedule:
			openNewScheduleScreen();
			break;

		case android.R.id.home:
			finishScreen();
			break;

		default:
			// Items not handled here go to the superclass, and its answer is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;

	}

	private void openNewScheduleScreen() {
		// The request code 0 is not checked when the result arrives, so any RESULT_OK counts as a
		// new schedule.
		startActivityForResult(new Intent(this, NewScheduleDataSelection.class), 0);
	}

	private void finishScreen() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			onNewScheduleCreated();
		}

	}

	private void onNewScheduleCreated() {
	}
}
