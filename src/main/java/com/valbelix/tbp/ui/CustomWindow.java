package com.valbelix.tbp.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.valbelix.tbp.R;

/**
 * Base of the application's screens: a support FragmentActivity with the theme's action bar.
 */
public class CustomWindow extends FragmentActivity {

	/** The action bar. */
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Called when a screen could not be built: tells the user and closes the screen.
	 */
	protected void handleError() {
		Toast.makeText(getApplicationContext(), R.string.screen_error, Toast.LENGTH_LONG).show();
		finish();
	}
}
