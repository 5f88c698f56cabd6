package com.valbelix.tbp.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SearchViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.ui.AppModelDataMap;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.ui.appmodeldata.AppModelDataGenerator;
import com.valbelix.tbp.ui.domain.AppModelData;

import java.util.List;

/**
 * Item picker of one backup category (extra "appmodel"): the category's items with a checkbox
 * each; on leaving, the picked items are kept in the category's model and reported to Backup.
 */
public class BackupDataSelection extends CustomWindow {

	/** Highlight given to new rows (1 = new item). */
	public static int badgeCount;
	/** Whether new rows start checked: the category's row was checked. */
	public static boolean selectedState;

	private String appmodel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appmodel = getIntent().getStringExtra("appmodel");
		setTitle(appmodel);
		setContentView(R.layout.backup_data_selection);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentById(R.id.selection_list) == null) {
			fragmentManager.beginTransaction().add(R.id.selection_header, new BackupDataSelectionFragment())
					.add(R.id.selection_list, new BackupDataSelectionListFragment()).commit();
		}
	}

	String getAppmodel() {
		return appmodel;
	}

	/**
	 * The category's rows, read from the device (on the loader's thread); new rows start checked
	 * when the category's row is. The restore picker reads them from the stored backup instead.
	 */
	protected AppModelData createData(AppModelDataGenerator generator, boolean selected, View.OnClickListener rowClick,
			View.OnClickListener checkClick) throws TruBackupException {
		selectedState = selected;
		return generator.createData(rowClick, checkClick);
	}

	static void filter(String s) {
		if (BackupDataSelectionListFragment.adapter != null) {
			BackupDataSelectionListFragment.adapter.getFilter().filter(s);
		}
	}

	void applyFilter(String s) {
		filter(s);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.backup_data_menu, menu);
		View searchView = SearchViewCompat.newSearchView(this);
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView, new BackupDataSelectionQueryListener(this));
			menu.findItem(R.id.menu_search).setActionView(searchView);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Done, Back and Home all end here: the picked items are counted into the category's model.
	 */
	@Override
	public void finish() {
		AppModelData model = AppModelDataMap.getInstance().get(appmodel);
		List<ItemIdsRelation> relations = model == null ? null : model.getRelations();
		if (relations != null && !relations.isEmpty()) {
			int selected = 0;
			for (ItemIdsRelation relation : relations) {
				if (relation.getItem().isSelected()) {
					selected++;
				}
			}
			model.setPage(1);
			model.setLastIndex(selected);
			model.setSelectedIndex(relations.size());
			model.setLoading(selected > 0);
			setResult(RESULT_OK, new Intent().putExtra("selected", selected > 0));
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		ApplicationInstance.getInstance().init(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
