/*
 * Activity showing one job's details. onCreate looks up the JobEntry for the job_id intent extra
 * and finishes if there is none. Otherwise it adds a ViewStatusDetailsContainerFragment as the
 * content, unless one is already there. The entry and the activity itself are kept in static
 * fields that the fragments and the static helpers read. The options menu offers sending support
 * logs and, for jobs that did not end with SUCCESS or USER_CANCEL, a cancel action. That action
 * re-reads the job and asks for confirmation before handing its id to JobDeleteClickListener.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

/**
 * View status details class
 */
public class ViewStatusDetails extends CustomWindow
{
	private static final String		TAG							= ViewStatusDetails.class.getSimpleName();

	/**
	 * Set in onCreate; the static dumpLogs method and the dialog message lookups use it as their
	 * Context.
	 */
	static ViewStatusDetails	 instance;

	/**
	 * Replaced on each onCreate; the container fragment reads its id to load and redraw the job.
	 */
	public static JobEntry jobEntry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		
		Intent intent = getIntent();	
		// -1 marks a missing extra; any negative id skips the database lookup and leaves jobEntry
		// null, which finishes the activity.
		long jobId = intent.getLongExtra("job_id", -1);
		jobEntry = jobId < 0 ? null : ApplicationInstance.getInstance().getJobDbHelper(instance).getJobEntry(jobId);
		// No id, or no row for it: nothing to show.
		if (jobEntry == null)
		{
			finish();
			return;
		}
		
	    FragmentManager fragmentMgr = getSupportFragmentManager();
	    if (fragmentMgr != null)
	    {
	        // After recreation the restored fragment already occupies the content view, so a
	        // second copy is not added.
	        if (fragmentMgr.findFragmentById(android.R.id.content) == null)
	        {
	        	ViewStatusDetailsContainerFragment fragment = new ViewStatusDetailsContainerFragment();
	            fragmentMgr.beginTransaction().add(android.R.id.content, fragment).commit();
	        }
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.view_status_details, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuItem = menu.findItem(R.id.menu_cancel);
		
        // Uses the entry loaded in onCreate: jobs that ended as success or user-cancelled have the
        // cancel item hidden and disabled.
        if (jobEntry.getErrorCode() == ErrorCode.SUCCESS || jobEntry.getErrorCode() == ErrorCode.USER_CANCEL)
        {
    		menuItem.setEnabled(false).setVisible(false);
        }
  		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// handled becomes true only for the home item; the dump and cancel branches act but leave
		// it false, and any other item is passed to the superclass.
		boolean handled = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				closeScreen();
				handled = true;
				break;
			case R.id.menu_dump_log:
				dumpLogs();
				break;
			case R.id.menu_cancel:
				confirmCancelJob(jobEntry.getId());
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	/**
	 * Static, so it uses instance rather than this; a failure while sending is logged and not
	 * rethrown.
	 */
	private static void dumpLogs()
	{
		try
		{
			ApplicationUtils.sendSupportEmail(instance);
		}
		catch(Exception ex)
		{
			LoggerUtil.logException(instance, Level.SEVERE, ex);
		}
	}

	private void confirmCancelJob(long jobId)
	{
		// Reads the job again by id instead of using the static copy, so a job that has finished
		// since the menu was prepared just closes the screen and shows no prompt.
		JobEntry jobEntry = ApplicationInstance.getInstance().getJobDbHelper(getApplicationContext()).getJobEntry(jobId);
		if (jobEntry == null || jobEntry.getErrorCode() == ErrorCode.SUCCESS || jobEntry.getErrorCode() == ErrorCode.USER_CANCEL)
		{
			closeScreen();
		}
		else
		{
			// The message stays empty for job types other than BACKUP and RESTORE, for example
			// INCREMENTAL_BACKUP.
			String message = "";
			if (jobEntry.getType() == JobEntry.Type.BACKUP)
			{
				message = instance.getString(R.string.job_details_delete_backup);
			}
			else if (jobEntry.getType() == JobEntry.Type.RESTORE)
			{
				message = instance.getString(R.string.job_details_delete_restore);
			}

			// "No" has a null listener and only closes the dialog; "Yes" hands the job id to
			// JobDeleteClickListener.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.job_details_delete_title)
				.setMessage(message)
				.setPositiveButton(R.string.yes, new JobDeleteClickListener(this, jobId))
				.setNegativeButton(R.string.no, null)
				.create()
				.show();
		}
	}

	@Override
	public void onBackPressed()
	{
		closeScreen();
	}
	
	private void closeScreen()
	{
		finish();
	}
	
	@Override
	protected void onResume()
	{
		// Re-initialises the shared ApplicationInstance with the application context each time the
		// activity resumes, before the superclass resume runs.
		ApplicationInstance.getInstance().init(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics tracking starts here and is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
   
}
