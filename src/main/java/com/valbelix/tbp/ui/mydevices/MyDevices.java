/*
 * Hosts MyDevicesFragment in the content area, closes on the up button, re-initialises the
 * application instance on each resume and reports start and stop to analytics.
 */
package com.valbelix.tbp.ui.mydevices;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.ui.CustomWindow;

/**
 * My devices: the devices that have backups on the media (MyDevicesFragment).
 */
public class MyDevices extends CustomWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is added only on a fresh start; after recreation the fragment manager has
		// already restored it, and adding it again would stack a second copy.
		if (fragmentManager.findFragmentById(android.R.id.content) == null) {
			fragmentManager.beginTransaction().add(android.R.id.content, new MyDevicesFragment()).commit();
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
		// Runs before super.onResume so the application instance is initialised before the
		// superclass's resume work.
		ApplicationInstance.getInstance().init(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop calls are paired with the activity's visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
