/*
 * Screen offering an update: its button opens the app's store page through the store app, or
 * through the web page if no store app can handle the link. Any failure during setup is logged and
 * passed to handleError. On resume the application instance is initialised before the base resume.
 * Start and stop are reported to the analytics tracker.
 */
package com.valbelix.tbp.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

public class UpdateTruBackup extends CustomWindow
{
	private static final String tag = UpdateTruBackup.class.getSimpleName();

	private Button updateButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// The whole setup is wrapped so a failure in any step is logged at SEVERE and handled
		// instead of thrown.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_update);
			updateButton = (Button) findViewById(R.id.btnUpdate);
			updateButton.setOnClickListener(new UpdateClickListener(this));
			actionBar.setDisplayUseLogoEnabled(true);
		}
		catch (Exception e)
		{
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
			handleError();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		// The action bar home button closes this screen.
		case android.R.id.home:
			finishActivity();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void finishActivity()
	{
		finish();
	}

	// Opens the store page, falling back to the web page when no store app is installed.
	final void openStore()
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valbelix.tbp.lic")));
		}
		catch (ActivityNotFoundException e)
		{
			// Reached when no installed app can handle the market link; the same listing is opened
			// over HTTP.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.valbelix.tbp.lic")));
		}
	}

	@Override
	protected void onResume()
	{
		// Initialised before super.onResume so the instance is ready when the base class resumes.
		ApplicationInstance.getInstance().init(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
