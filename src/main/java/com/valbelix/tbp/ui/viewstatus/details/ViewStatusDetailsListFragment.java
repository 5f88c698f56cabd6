/*
 * Lists the app models recorded in one job's data. onCreateView reads the job_id argument and
 * loads that JobEntry from the job database. onActivityCreated then starts loader 0, whose
 * ListItemLoader calls loadItems on a background thread. loadItems parses the entry's JSON job
 * data with Gson into JobData records and makes one ListItem for each. onLoadFinished passes the
 * result to showItems, which installs an adapter and reveals the list. context, the icon map and
 * adapter are static fields, so every instance shares them.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndNavigation;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ViewStatusDetailsListFragment extends GenericListFragment implements LoaderManager.LoaderCallbacks<List<ListItem>>
{
	private static final String TAG = ViewStatusDetailsListFragment.class.getSimpleName();
	private static Context context;
	/**
	 * Maps each app model name to an icon id; loadItems replaces this map on every load.
	 */
	private static Map<String, Integer> iconIdsByAppModel = new HashMap<String, Integer>(0);
	public static ListAdapterForListItemTwoLineWithIconAndNavigation adapter;

	private JobEntry jobEntry;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.setupViews(inflater, container, R.layout.jobitem_empty_view, R.layout.job_summary);
		
		// A missing argument gives id 0; if no row is found and jobEntry is null, loadItems fails
		// on it, logs the exception and yields an empty list.
		Long jobId = getArguments().getLong("job_id", 0);
		jobEntry = ApplicationInstance.getInstance().getJobDbHelper(this.getActivity()).getJobEntry(jobId);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		try
		{
			super.onActivityCreated(savedInstanceState);
			// context must be set before initLoader, because onCreateLoader passes it to the
			// ListItemLoader constructor.
			context = getActivity();
			getLoaderManager().initLoader(0, null, this);
		}
		catch (Exception ex)
		{
			LoggerUtil.logException(context, Level.SEVERE, ex);
		}

	}

	/**
	 * Returns an empty list for missing or empty data and after an exception; an exception partway
	 * through the loop leaves the items already added. For example, data with one record whose app
	 * model "X" maps to 7 gives one item with icon id 7 and "X" as its second line.
	 */
	final List<ListItem> loadItems()
	{
		List<ListItem> jobItems =  new ArrayList<ListItem>();

		try
		{
			// The static map is replaced here, so other instances also see the newest icon
			// mapping.
			iconIdsByAppModel = ApplicationInstance.getInstance().getMediaIcons();
			
			Gson gson = new Gson();

			List<JobData> jobDataList = gson.fromJson(jobEntry.getJobData(), new JobDataListTypeToken(this).getType());
			// Gson yields null for a null or empty JSON string, so both that case and an empty
			// array end here.
			if (jobDataList == null || jobDataList.size() == 0)
			{
				return jobItems;
			}
		
			for (JobData jobData : jobDataList)
			{
				Integer iconId = iconIdsByAppModel.get(jobData.getAppmodel());

				// The value mapped for the app model (0 when it has none) goes in the position slot.
				// The icon and first line stay null, and the app model name is the second line.
				jobItems.add(new ListItem.Builder()
					.withIcon(null)
					.withIconId(iconId == null ? 0 : iconId)
					.withFirstLine(null)
					.withSecondLine(jobData.getAppmodel())
					.build());
			}
		}
		catch (Exception ex)
		{
			LoggerUtil.logException(context, Level.SEVERE, ex);
		}

		return jobItems;
	}
	
	@Override
	public Loader<List<ListItem>> onCreateLoader(int arg0, Bundle arg1)
	{
		return new ListItemLoader(this, context);
	}

	@Override
	public void onLoaderReset(Loader<List<ListItem>> listLoader)
	{
	}
	
	@Override
	public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> items)
	{
		showItems(loader, items);
	}

	public void showItems(Loader<List<ListItem>> loader, List<ListItem> items)
	{
		// For a null or empty result the current adapter is left in place, but the list is still
		// marked as shown below.
		if (items != null && items.size() > 0)
		{
			adapter = new ListAdapterForListItemTwoLineWithIconAndNavigation(context, items);
			setListAdapter(adapter);
		}

		// The list is revealed with animation only while the fragment is resumed; otherwise it
		// appears at once.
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
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
}
