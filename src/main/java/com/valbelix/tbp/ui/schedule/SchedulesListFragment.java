/*
 * Loads the schedules from the database through a loader, turns each one into a two-line checkable
 * list item, and reloads the list on every resume. Rows are built in the same order as the static
 * schedules list, so a row index leads straight to its Schedule, and deleteSelectedSchedules
 * relies on this. The static instance, context, adapter and schedules are shared with the listener
 * classes, which reach the fragment through them. They are set in onActivityCreated and
 * onLoadFinished and are cleared on reload and when the view is destroyed. Deletion goes through a
 * confirmation dialog whose yes button calls back into deleteSelectedSchedules.
 */
package com.valbelix.tbp.ui.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBox;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.AppInfoDisplayHandler;
import com.valbelix.tbp.util.DateFormatter;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class SchedulesListFragment extends GenericListFragment implements LoaderManager.LoaderCallbacks<List<ListItem>> {

	public SchedulesListFragment() {
		super();
	}

	private final static String TAG = SchedulesListFragment.class.getSimpleName();

	private static ContentResolver contentResolver;
	static Context context;
	static SchedulesListFragment instance;
	private static List<Schedule> schedules;
	private View.OnClickListener itemClickListener = new ScheduleItemClickListener(this);
	private View.OnClickListener checkBoxClickListener = new ScheduleCheckBoxClickListener(this);
	/**
	 * Registered for the refresh broadcast in onActivityCreated and unregistered in onDestroyView.
	 */
	private BroadcastReceiver refreshReceiver = new ScheduleRefreshReceiver(this);

	/**
	 * Replaced by a new adapter on each load and set to null by clearData, so the listeners check
	 * it for null before they use it.
	 */
	public static ListAdapterForListItemTwoLineWithIconAndCheckBox adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupViews receives the list layout and the empty-state layout and fills the inherited
		// rootView that is returned below.
		super.setupViews(inflater, container, R.layout.fragment_listitems, R.layout.empty_schedule);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SchedulesListFragment.instance = this;
		SchedulesListFragment.context = this.getActivity();
		SchedulesListFragment.contentResolver = getActivity().getContentResolver();

		IntentFilter intentFilter = new IntentFilter("com.valbelix.schedule.refresh");
		getActivity().registerReceiver(refreshReceiver, intentFilter);

		// Loader id 0 is the same id that reload restarts.
		getLoaderManager().initLoader(0, null, this);
	}

	void reload() {
		// Clearing first drops the old adapter and schedule list, so no row is read against stale
		// data while the new load runs.
		clearData();
		getLoaderManager().restartLoader(0, null, instance);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public List<ListItem> loadScheduleItems() {
		List<ListItem> listItems = new ArrayList<ListItem>();
		try {

			// Migration runs before the read so that the list includes migrated schedules.
			ApplicationInstance.getInstance().migrateSchedules(context);

			ScheduleTblHelper schDB = new ScheduleTblHelper(context);
			schedules = schDB.listSchedules();
			schDB.close();

			// A null or empty result gives an empty item list.
			if (schedules == null || schedules.isEmpty()) {
				return listItems;
			}
			Schedule.Type type;
			String description;
			String time;
			// Example: a DAILY schedule at hour 7 and minute 5 gives "Daily at 07:05"; types other
			// than the three repeating ones show the created date instead.
			for (Schedule schedule : schedules) {
				description = "";
				type = schedule.getFrequencyType();
				if (type.equals(Schedule.Type.DAILY)) {
					time = String.format("Daily at %02d:%02d", schedule.getHour(), schedule.getMinute());
				} else if (type.equals(Schedule.Type.WEEKLY)) {
					time = String.format("Weekly on %s at %02d:%02d", schedule.getWeekDay(), schedule.getHour(),
							schedule.getMinute());
				} else if (type.equals(Schedule.Type.MONTHLY)) {
					time = String.format("Monthly on day %s at %02d:%02d", schedule.getDay(), schedule.getHour(),
							schedule.getMinute());
				} else {

					time = String.format("Scheduled: %s",
							DateFormatter.getFormattedDate(schedule.getCreatedDate(), "dd/MM/yyyy", "hh:mm a"));

				}
				description = String.format("Last Saved on %s",
						DateFormatter.getFormattedDate(schedule.getCreatedDate(), "dd/MM/yyyy", "hh:mm a"));
				// The title holds the schedule id as text, which ScheduleItemClickListener parses
				// back with Long.valueOf; the first line goes to the details screen.
				listItems.add(new ListItem.Builder().withIcon(null).withClickListener(itemClickListener)
						.withTitle(Long.toString(schedule.getId())).withChecked(false).withExpandable(false)
						.withActionable(true).withSecondaryClickListener(checkBoxClickListener)
						.withLongClickListener(null).withFirstLine(time).withSecondLine(description)
						.withDescription("").build());
			}

		} catch (Exception ex) {
			// A failure partway through is logged, and the items built so far are still returned.
			LoggerUtil.logException(getActivity(), Level.SEVERE, ex);
		}

		return listItems;
	}

	/**
	 * Returns true at the first selected item in the current adapter, and false when there is no
	 * adapter.
	 */
	final boolean hasSelectedItems() {
		if (adapter == null) {
			return false;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			ListItem item = (ListItem) adapter.getItem(i);
			if (item.isSelected()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Loader<List<ListItem>> onCreateLoader(int loaderId, Bundle bundle) {
		// Relies on the static context, which onActivityCreated sets before it calls initLoader.
		return new ScheduleListLoader(this, context);
	}

	@Override
	public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> listItems) {
		// A new adapter is built for each load, so check marks from earlier loads are not carried
		// over.
		adapter = new ListAdapterForListItemTwoLineWithIconAndCheckBox(context, getActivity(), listItems);
		setListAdapter(adapter);
		// The list animates in only when the fragment is resumed; otherwise it appears without
		// animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ListItem>> loader) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onActivityCreated; clearData then drops the static adapter
		// and schedules.
		getActivity().unregisterReceiver(refreshReceiver);
		clearData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.isAdded()) {
			// Reload runs on the static instance, which is the one set in onActivityCreated.
			instance.reload();
		}

	}

	private static void clearData() {
		adapter = null;
		// Does nothing to schedules when the list is already null.
		if (schedules != null) {
			schedules.clear();
			schedules = null;
		}
	}

	public static void showDeleteConfirmDialog() {
		// Casts the static context to FragmentActivity, so the list must be attached to one.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		DialogFragment newFragment = CheckScheduleDeleteDialogFragment.newInstance();
		newFragment.show(fragmentManager, "DELETE_SCHEDULE");
	}

	final void deleteSelectedSchedules() {
		try {
			int itemsDeleted = 0;
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					ListItem item = (ListItem) adapter.getItem(i);
					if (item.isSelected()) {
						// Row i maps to schedules.get(i) because loadScheduleItems builds exactly
						// one item per schedule in the same order.
						Schedule schedule = schedules.get(i);
						ScheduleTblHelper schDB = new ScheduleTblHelper(context);
						itemsDeleted += schDB.deleteScheduleById(schedule.getId());
						schDB.close();
					}
				}
			}

			// Reloads whether or not anything was deleted, which also resets every check mark.
			reload();

			// The toast and the hiding of the edit bar only happen when at least one row was
			// deleted.
			if (itemsDeleted > 0) {
				AppInfoDisplayHandler.showShortToast(SchedulesListFragment.context,
						R.string.message_iteminstancesdeleted);
				SchedulesFragment.setEditMode(false);
			}

		} catch (Exception ex) {
			LoggerUtil.logException(getActivity(), Level.SEVERE, ex);
		}

	}

	/**
	 * Confirmation dialog in which no dismisses the dialog and yes deletes the checked schedules.
	 */
	public static class CheckScheduleDeleteDialogFragment extends DialogFragment {

		public static DialogFragment newInstance() {
			return new CheckScheduleDeleteDialogFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Confirm").setMessage("Delete Schedule?");
			builder.setNegativeButton(R.string.label_dialog_no, new DismissDialogClickListener(this));
			builder.setPositiveButton(R.string.label_dialog_yes, new DeleteConfirmClickListener(this));
			return builder.create();
		}
	}
}
