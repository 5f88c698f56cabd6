/*
 * Shows the items of one backup category as a checkable list. onActivityCreated records the host
 * activity and the category name, then starts a loader that is handed this fragment and produces
 * the rows off the main thread. onLoadFinished wraps the rows in a new adapter and reports to
 * BackupDataSelectionFragment whether any row is already selected. The instance, context and
 * adapter fields are static, so hasSelection and resetSelection see whichever fragment of this
 * class loaded last, and they find no rows before the first load finishes.
 */
package com.valbelix.tbp.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.AppModelDataMap;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.appmodeldata.AppModeDataGenFactory;
import com.valbelix.tbp.ui.appmodeldata.AppModelDataGenerator;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.domain.AppModelData;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The items of one backup category, built by the category's data generator on the loader's thread
 * and kept in the category's model as its relations.
 */
public class BackupDataSelectionListFragment extends GenericListFragment implements LoaderCallbacks<List<ListItem>> {

	/**
	 * Set in onActivityCreated; because it is static it refers to the most recently created
	 * fragment of this class.
	 */
	static BackupDataSelectionListFragment instance;
	/**
	 * The host activity, cast to BackupDataSelection in buildListItems; it stays referenced until
	 * another fragment of this class replaces it.
	 */
	static Context context;
	/**
	 * Null until the first load finishes; hasSelection and resetSelection treat null as an empty
	 * list.
	 */
	static ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation adapter;

	/**
	 * Category name taken from the host activity; it is the key into both AppModelDataMap and the
	 * generator factory.
	 */
	private String appmodel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupViews fills rootView, so it must run before rootView is returned.
		setupViews(inflater, container, R.layout.list_fragment, R.layout.list_map_loading);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		context = getActivity();
		// The cast means only BackupDataSelection or a subclass such as RestoreDataSelection can
		// host this fragment; any other activity throws ClassCastException here.
		appmodel = ((BackupDataSelection) getActivity()).getAppmodel();
		// Started last so the loader's work sees the context and category set above; reusing id 0
		// lets an existing loader be kept across configuration changes.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Runs on the loader's thread. The items are made anew when the category has none yet or its
	 * row was checked or unchecked since (then they start in the row's state); else the earlier
	 * picks are shown again.
	 */
	List<ListItem> buildListItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		try {
			// A category missing from the map gives a null model, which throws on the next line;
			// the catch below turns that into an empty list.
			AppModelData model = AppModelDataMap.getInstance().get(appmodel);
			// Example: a category holding two earlier picks with isActive false keeps those two
			// rows; the same category with isActive true is rebuilt by its generator.
			if (model.isActive() || model.getRelations() == null || model.getRelations().isEmpty()) {
				AppModelDataGenerator generator = AppModeDataGenFactory.getInstance().getGenerator(appmodel);
				// With no generator, the model keeps its relations; if those are null, the loop
				// below throws and the list comes back empty.
				if (generator != null) {
					// isLoading is passed as the selected flag, together with two listeners bound
					// to this fragment; only the relations of the returned model are kept.
					model.setRelations(((BackupDataSelection) context).createData(generator, model.isLoading(),
							new ItemViewClickListener(this), new ItemCheckChangeListener(this)).getRelations());
				}
			}
			for (ItemIdsRelation relation : model.getRelations()) {
				items.add(relation.getItem());
			}
		} catch (Exception e) {
			// Failures are logged and the rows gathered so far are returned, so the list can be
			// partial rather than missing.
			LoggerUtil.logException(context, Level.SEVERE, e);
		}
		return items;
	}

	/**
	 * True if any row currently in the adapter is selected; false before the first load.
	 */
	boolean hasSelection() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((ListItem) adapter.getItem(i)).isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears every row's selection and redraws the list; the start control is disabled even when
	 * no adapter exists yet.
	 */
	static void resetSelection() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				((ListItem) adapter.getItem(i)).setSelected(false);
			}
			adapter.notifyDataSetChanged();
		}
		BackupDataSelectionFragment.updateSelectionState(false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
		return (Loader) new BackupDataSelectionLoader(this, context);
	}

	@Override
	public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> items) {
		// A fresh adapter on every load; the static field now points at it, so later calls to
		// hasSelection and resetSelection read these rows.
		adapter = new ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation(context, items);
		setListAdapter(adapter);
		// The start control follows the loaded rows and is enabled only if one arrives already
		// selected.
		BackupDataSelectionFragment.updateSelectionState(hasSelection());
		// Animates only when the fragment is resumed; during creation or a restore the list
		// appears at once.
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
