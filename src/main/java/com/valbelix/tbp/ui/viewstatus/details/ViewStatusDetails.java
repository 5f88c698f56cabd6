/*
 * Activity for one job's details. It takes the "selectedjob" extra, parses it as JSON into a
 * JobEntry, and closes at once if that yields nothing; otherwise it adds a
 * ViewStatusDetailsContainerFragment to the content area. The extra text is also kept in the
 * public static selectedJobId, which the container fragment parses again, so this field must be
 * set here before that fragment's view is built. Back and home both just finish, and resume
 * re-initialises the application singleton.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.ui.CustomWindow;

/**
 * View Status Details window, Show user the details of each Job.
 */
public class ViewStatusDetails extends CustomWindow
{
	private static final String TAG = ViewStatusDetails.class.getSimpleName();

	private static ViewStatusDetails instance;
	/**
	 * Shared with ViewStatusDetailsContainerFragment, which reads it in onCreateView; each newly
	 * created details screen overwrites it.
	 */
	public static String selectedJobId = null;

	private static JobEntry jobEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;

		Intent intent = getIntent();
		String extraJobId = intent.getStringExtra("selectedjob");
		selectedJobId = extraJobId;

		loadJob(selectedJobId);
		// No job given: nothing to show.
		if (jobEntry == null)
		{
			finish();
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null)
		{
			if (fragmentManager.findFragmentById(android.R.id.content) == null)
			{
				ViewStatusDetailsContainerFragment fragment = new ViewStatusDetailsContainerFragment();

				fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
			}
		}
	}

	private void loadJob(final String string)
	{
		// Gson returns null for null text, for example when the intent has no "selectedjob" extra,
		// and the check in onCreate relies on that.
		jobEntry = new Gson().fromJson(string, new JobEntryTypeToken(this).getType());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.view_status_details, menu);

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
				close();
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
		close();
	}

	private void close()
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		ApplicationInstance application = ApplicationInstance.getInstance();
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
