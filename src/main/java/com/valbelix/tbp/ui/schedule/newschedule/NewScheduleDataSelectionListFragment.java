/*
 * Shows the schedulable categories as checkable rows and turns the checked ones into a new
 * schedule's job data. onActivityCreated reads the category names and starts a ListItemsLoader;
 * getListItems builds the rows and onLoadFinished installs a new adapter and tells the frame
 * whether Next should be enabled. performListAction is the static entry that shows a yes/no dialog
 * and marks the choice confirmed in NewScheduleDataSelection. confirmSelection, given the chosen
 * names, serialises them and starts NewScheduleOptions for a result on the host activity. The
 * instance, context and adapter fields are static so other classes in the package can reach them.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBox;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * One row per data category of R.array.schedule_appmodels, each with a checkbox. The checked
 * categories, once confirmed, go to NewScheduleOptions as "job_data": a JSON list of JobData, each
 * backing up all of its category ("data" = "*").
 */
public class NewScheduleDataSelectionListFragment extends GenericListFragment implements LoaderCallbacks<List<ListItem>> {

	/**
	 * Set on activity creation; performListAction does nothing while it is null.
	 */
	static NewScheduleDataSelectionListFragment instance;
	/**
	 * The host activity, used for the adapter, the dialog and the options intent.
	 */
	static Context context;
	/** Replaced on every finished load; the listener classes read it directly. */
	public static ListAdapterForListItemTwoLineWithIconAndCheckBox adapter;

	/**
	 * Filled before initLoader so the rows can be built from it.
	 */
	private String[] appModelNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setupViews(inflater, container, R.layout.list_fragment, R.layout.list_map_loading);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		context = getActivity();
		// Read before initLoader; if it were still null, getListItems would throw on the loop,
		// log, and return no rows.
		appModelNames = context.getResources().getStringArray(R.array.schedule_appmodels);
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Runs on the loader's thread.
	 */
	List<ListItem> getListItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		try {
			// Categories without an icon get 0, so the builder never receives a null Integer that
			// would fail when unboxed.
			Map<String, Integer> iconIds = ApplicationInstance.getInstance().getMediaIcons();
			for (String appModel : appModelNames) {
				Integer iconId = iconIds.get(appModel);
				// getSelectedAppModels reads only the selected flag, which starts false here, so a
				// fresh list has no choice and Next stays disabled.
				items.add(new ListItem.Builder().withIconId(iconId == null ? 0 : iconId).withChecked(true)
						.withVisible(true).withSelected(false).withFirstLine(appModel)
						.withClickListener(new CheckBoxRowClickListener(this))
						.withSecondaryClickListener(new CheckBoxClickListener(this)).build());
			}
		} catch (Exception e) {
			// Any failure is logged and the rows built so far are returned.
			LoggerUtil.logException(context, Level.SEVERE, e);
		}
		return items;
	}

	/**
	 * True if at least one row is selected; false before the first load.
	 */
	boolean getSelectionState() {
		return !getSelectedAppModels().isEmpty();
	}

	/**
	 * Names come from each selected row's first line, in list order.
	 */
	private List<String> getSelectedAppModels() {
		List<String> appModels = new LinkedList<String>();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				ListItem item = (ListItem) adapter.getItem(i);
				if (item.isSelected()) {
					appModels.add(item.getFirstLine());
				}
			}
		}
		return appModels;
	}

	/**
	 * Static entry point; it is ignored before any fragment of this class has been created.
	 */
	static void performListAction() {
		if (instance != null) {
			instance.confirmListAction();
		}
	}

	/**
	 * Asks to confirm the checked categories; nothing happens while none is checked or a choice is
	 * already on its way.
	 */
	private void confirmListAction() {
		List<String> items = getSelectedAppModels();
		// The confirmed check keeps repeated calls from stacking dialogs.
		if (items.isEmpty() || NewScheduleDataSelection.isConfirmed()) {
			return;
		}
		NewScheduleDataSelection.setConfirmed(true);
		// The dialog cannot be dismissed by back or outside taps, so it closes only through its
		// two buttons.
		new AlertDialog.Builder(context).setTitle(R.string.lbl_new_schedule)
				.setMessage("Back up " + StringUtils.joinList(items, ", ") + "?")
				.setPositiveButton(R.string.yes, new ConfirmListClickListener(this, items))
				.setNegativeButton(R.string.no, new DialogCancelClickListener(this))
				.setCancelable(false).create().show();
	}

	/**
	 * items: the names of the chosen categories.
	 */
	void confirmSelection(List items) {
		// Example: names A and B give two JobData, each with its appmodel set and filters
		// {data=*}, serialised as the job_data extra.
		List<JobData> jobData = new LinkedList<JobData>();
		// Raw List: each element is cast to String, so a non-string element throws
		// ClassCastException.
		for (Object appModel : items) {
			// A new map for each entry, so no two JobData share one filter map.
			Map<String, String> filters = new HashMap<String, String>();
			filters.put("data", "*");
			JobData data = new JobData();
			data.setAppmodel((String) appModel);
			data.setFilters(filters);
			jobData.add(data);
		}
		Intent intent = new Intent(context, NewScheduleOptions.class);
		intent.putExtra("job_data", MarshalUtils.toJson(jobData));
		// Started from the activity rather than the fragment, so the result, with request code 0,
		// reaches NewScheduleDataSelection.onActivityResult.
		getActivity().startActivityForResult(intent, 0);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
		return (Loader) new ListItemsLoader(this, context);
	}

	@Override
	public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> items) {
		// Replaces the static adapter; the previous adapter's rows are no longer read.
		adapter = new ListAdapterForListItemTwoLineWithIconAndCheckBox(context, getActivity(), items);
		setListAdapter(adapter);
		// Brings Next in line with the new rows, which start unselected.
		NewScheduleDataSelectionFragment.onSelectionChanged(getSelectionState());
		// Animates only when resumed; otherwise the list appears at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ListItem>> loader) {
	}
}
