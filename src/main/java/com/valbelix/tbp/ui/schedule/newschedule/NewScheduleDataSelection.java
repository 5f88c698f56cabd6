/*
 * Hosts the category chooser for a new schedule and guards it with a static confirmed flag. The
 * list fragment sets the flag when it shows the confirmation dialog, so further confirmations are
 * ignored. The flag is cleared when this activity is created and again when the options screen
 * returns. A RESULT_OK from the options screen is passed upward and this activity finishes, so its
 * caller sees the whole flow end in one result.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.CustomWindow;

/**
 * First step of a new schedule: the data categories to back up (NewScheduleDataSelectionFragment).
 * The confirmed choice goes on to NewScheduleOptions; when that screen saves, this one closes with
 * RESULT_OK too.
 */
public class NewScheduleDataSelection extends CustomWindow {

	/** Set while a confirmed selection is on its way to NewScheduleOptions. */
	private static boolean confirmed;

	/**
	 * Package-private, so only classes in this package can change the flag.
	 */
	static void setConfirmed(boolean value) {
		confirmed = value;
	}

	static boolean isConfirmed() {
		return confirmed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lbl_new_schedule);
		// Cleared on each creation so a flag left set by an earlier instance cannot block the new
		// one, since the field is static.
		confirmed = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is added only on first creation; after recreation the manager restores it.
		if (fragmentManager.findFragmentById(android.R.id.content) == null) {
			fragmentManager.beginTransaction().add(android.R.id.content, new NewScheduleDataSelectionFragment()).commit();
		}
	}

	/**
	 * The options screen has closed: saved gives RESULT_OK and this screen closes with it; else the
	 * categories may be chosen again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before the result is checked, so it is reset on every return.
		confirmed = false;
		if (resultCode == RESULT_OK) {
			// Passes success to whoever started this activity before it finishes.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the application instance is initialised first.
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
}
