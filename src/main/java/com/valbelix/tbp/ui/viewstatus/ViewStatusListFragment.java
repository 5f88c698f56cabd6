/*
 * Shows the job list. Once the activity exists it stores itself and its activity in static fields
 * and starts loader 0. That loader's ViewStatusListLoader calls back into buildListItems, which
 * reads job rows from the database and turns each into a ListItem with the shared click and
 * long-click listeners. The finished list goes into a fresh adapter, and every resume restarts the
 * loader so the list is rebuilt. The listeners reach back through the static context and instance,
 * so onActivityCreated must run before them.
 */
package com.valbelix.tbp.ui.viewstatus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Type;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForJobStatus;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.viewstatus.details2.ViewStatusDetails;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Backup Status fragment
 * 
 */
public class ViewStatusListFragment extends GenericListFragment implements LoaderManager.LoaderCallbacks<List<ListItem>>
{
	/** Debugging tag */
	private static final String TAG = ViewStatusListFragment.class.getSimpleName();

	/**
	 * Set in onActivityCreated and read by the listeners, the loader and openDetails; null until
	 * then.
	 */
	static Context context;
	static ViewStatusListFragment instance;

	private static BroadcastReceiver receiver;
	private static ContentResolver contentResolver;

	private boolean receiverRegistered = false;

	/**
	 * Static list refilled by loadJobEntries on each load and emptied in onDestroyView; every
	 * instance shares it.
	 */
	private static List<JobEntry> jobEntries = new LinkedList<JobEntry>();

	/**
	 * One static click listener serves every row; the long-click listener is per instance because
	 * it holds this fragment.
	 */
	private static View.OnClickListener clickListener = new ViewStatusClickListener();
	private View.OnLongClickListener longClickListener = new ViewStatusLongClickListener(this);

	private static ListAdapterForJobStatus adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int emptyViewLayoutId = 2130903091;
		int layoutId = R.layout.view_status_list;
		super.setupViews(inflater, container, layoutId, emptyViewLayoutId);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			// Context variables
			instance = this;
			context = getActivity();
			contentResolver = getActivity().getContentResolver();

			// Start the job list loader.
			getLoaderManager().initLoader(0, null, this);
		}
		catch (Exception ex)
		{
			LoggerUtil.log(context, Level.SEVERE, ex);
		}
	}

	final void reloadJobs()
	{
		// Restarting, rather than initialising, discards the earlier result, so buildListItems
		// runs again and the list matches the database now.
		getLoaderManager().restartLoader(0, null, instance);
	}

	static void openDetails(String selectedJobId)
	{
		Intent intent = new Intent();
		intent.setClass(context, ViewStatusDetails.class);
		intent.putExtra("selectedjob", selectedJobId);
		// The id travels both as text and as a Long; Long.valueOf throws NumberFormatException
		// when the text is not a whole number.
		intent.putExtra("job_id", Long.valueOf(selectedJobId));

		context.startActivity(intent);
	}

	final void sendErrorReport()
	{
		try
		{
			ApplicationUtils.sendSupportEmail(context);
		}
		catch (Exception ex)
		{
			LoggerUtil.log(context, Level.SEVERE, ex);
		}
	}

	final void confirmCancel(final JobEntry jobEntry)
	{
		// Default text for job types other than BACKUP and RESTORE.
		String message = "Do you wish to cancel?";
		if (jobEntry.getType() == Type.BACKUP)
		{
			message = context.getString(R.string.alert_message_cancel_backup);
		}
		else if (jobEntry.getType() == Type.RESTORE)
		{
			message = context.getString(R.string.alert_message_cancel_restore);
		}

		// Display a message dialog box.
		AlertDialog.Builder confirmCancelDialog = new AlertDialog.Builder(context);
		confirmCancelDialog.setIcon(android.R.drawable.ic_dialog_alert);
		confirmCancelDialog.setTitle(R.string.alert_message_cancel_title);
		confirmCancelDialog.setMessage(message);

		// Yes hands off to CancelJobListener; No has no listener, so it only closes the dialog.
		confirmCancelDialog.setPositiveButton(R.string.button_text_yes, new CancelJobListener(this));

		confirmCancelDialog.setNegativeButton(R.string.button_text_no, null);

		// Create the alert dialog
		AlertDialog confirmCancelAlert = confirmCancelDialog.create();

		// Display the alert
		confirmCancelAlert.show();
	}

	/**
	 * Called by ViewStatusListLoader; refreshes the shared jobEntries and maps each entry, in the
	 * order the database returns them, to one ListItem.
	 */
	final List<ListItem> buildListItems()
	{
		List<ListItem> items = new ArrayList<ListItem>();
		try
		{
			Resources res = context.getResources();
			Bitmap iconDefault = BitmapFactory.decodeResource(res, R.drawable.app_logo);

			loadJobEntries();

			for (int i = 0; i < jobEntries.size(); i++)
			{
				JobEntry jobEntry = jobEntries.get(i);

				// The description carries the job id as text; dates and sizes appear as raw
				// numbers via string concatenation, and type and status by their enum names.
				ListItem item = new ListItem.Builder().withIcon(iconDefault).withClickListener(clickListener)
						.withLongClickListener(longClickListener)
						.withFirstLine("" + jobEntry.getCreateDate()).withSecondLine("" + jobEntry.getModifiedDate())
						.withThirdLine(jobEntry.getType().name()).withFourthLine(jobEntry.getStatus().name())
						.withFifthLine("" + jobEntry.getTotalSize()).withSixthLine("" + jobEntry.getCurrentSize())
						.withDescription("" + jobEntry.getId()).build();

				items.add(item);
			}

		}
		catch (Exception ex)
		{
			// A failure is only logged and the rows built so far are still returned, so a bad
			// entry shortens the list rather than failing the load.
			LoggerUtil.log(context, Level.SEVERE, ex);
		}

		return items;
	}

	@Override
	public Loader<List<ListItem>> onCreateLoader(int id, Bundle args)
	{
		return new ViewStatusListLoader(this, context);
	}

	@Override
	public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> items)
	{
		showListItems(loader, items);
	}

	public void showListItems(Loader<List<ListItem>> loader, List<ListItem> items)
	{
		// Create an adapter to display the loaded data.
		adapter = new ListAdapterForJobStatus(context, items);

		// Set the adapter for the ListView
		setListAdapter(adapter);

		// The list should now be shown.
		if (isResumed())
		{
			setListShown(true);
		}
		else
		{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ListItem>> loader)
	{
	}

	private void loadJobEntries()
	{
		// The rows are read into a temporary list before the shared list is cleared, so a read
		// that throws leaves the earlier entries in place.
		List<JobEntry> tmpEntries = ApplicationInstance.getInstance().getJobDbHelper(getActivity()).getJobEntries(100);

		jobEntries.clear();
		for (JobEntry o : tmpEntries)
		{
			jobEntries.add(o);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The shared list is emptied once the view is gone and stays empty until the next load
		// refills it.
		clearJobEntries();
	}

	private void clearJobEntries()
	{
		if (jobEntries != null)
		{
			jobEntries.clear();
		}
	}

	@Override
	public void onResume()
	{
		// Reload jobs.
		instance.reloadJobs();

		// The reload is requested before super.onResume and goes through the static instance,
		// which onActivityCreated has set by then.
		super.onResume();

	}

	@Override
	public void onPause()
	{
		try
		{

			super.onPause();

			// The flag prevents a second unregister; it is cleared only after a successful
			// unregister, and any failure is only logged.
			if (receiverRegistered && receiver != null)
			{
				context.unregisterReceiver(receiver);
				receiverRegistered = false;
			}

		}
		catch (Exception ex)
		{
			LoggerUtil.log(context, Level.SEVERE, ex);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

}
