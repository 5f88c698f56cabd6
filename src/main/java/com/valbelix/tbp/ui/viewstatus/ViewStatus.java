/*
 * Activity hosting the job status list. On creation it records itself in a static field and places
 * a ViewStatusListFragment in the content area. Back and home both finish it with a closing
 * animation. Each resume re-initialises the application singleton before the framework's own
 * resume, and start and stop report the screen to analytics.
 */
package com.valbelix.tbp.ui.viewstatus;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.CustomWindow;

/**
 * Screen that displays the status list of jobs.
 * 
 */
public class ViewStatus extends CustomWindow
{
	private static ViewStatus instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;

		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null)
		{
			// Add the list only when the content area is empty; after a recreation the fragment
			// manager has already restored the earlier fragment, and adding again would stack two
			// lists.
			if (fragmentManager.findFragmentById(android.R.id.content) == null)
			{
				ViewStatusListFragment fragment = new ViewStatusListFragment();

				fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.view_status, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		int id = item.getItemId();

		switch (id)
		{
			case android.R.id.home:
				closeWithAnimation();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed()
	{
		closeWithAnimation();
	}

	private void closeWithAnimation()
	{
		finish();

		// An enter id of 0 gives the revealed screen no animation, so only this one animates out;
		// overridePendingTransition must follow finish() to apply to this exit.
		int closeEnterId = 0;
		int closeExitId = R.anim.anim_close_exit;
		overridePendingTransition(closeEnterId, closeExitId);
	}

	@Override
	protected void onResume()
	{
		ApplicationInstance application = ApplicationInstance.getInstance();
		// The singleton is initialised again on every resume, before super.onResume, and with the
		// application context rather than this activity.
		application.init(getApplicationContext());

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
