/*
 * Builds the schedules screen around its list. It inflates the layout, adds a
 * SchedulesListFragment to the list container once, and wires the filter field, the back button
 * and the delete button. It also owns the edit bar and slides it in or out through the static
 * setEditMode as the list's check boxes report whether anything is selected. The instance and root
 * view are kept in static fields, so setEditMode only works after onCreateView has run, and it
 * acts on whichever instance was created last.
 */
package com.valbelix.tbp.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valbelix.tbp.R;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

public class SchedulesFragment extends Fragment {

	private final static String TAG = SchedulesFragment.class.getSimpleName();

	public SchedulesFragment() {
	}

	private static SchedulesFragment instance;
	private static View rootView;
	private static EditText filterEditText;
	private Button backButton;
	private Button deleteButton;
	private LinearLayout listContainer;

	/**
	 * Records whether the edit bar is shown; applyEditMode compares against it so the bar only
	 * animates on a real change.
	 */
	private boolean editMode = false;
	/**
	 * Combined with editMode, picks one of the four margin layouts in updateListMargins.
	 */
	private boolean selectionActive = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View thisView = inflater.inflate(R.layout.fragment_schedulesmain, container, false);
		rootView = thisView;

		FragmentManager fragmentManager = getFragmentManager();
		// The list fragment is only added when the container holds none, so a restored fragment is
		// kept rather than doubled.
		if (fragmentManager.findFragmentById(R.id.listContainer) == null) {
			Fragment listFragment = new SchedulesListFragment();
			fragmentManager.beginTransaction().add(R.id.listContainer, listFragment).commit();
		}

		listContainer = (LinearLayout) rootView.findViewById(R.id.listContainer);

		filterEditText = (EditText) rootView.findViewById(R.id.schedule_filterText);
		filterEditText.addTextChangedListener(new SchedulesTextWatcher(this));

		backButton = (Button) thisView.findViewById(R.id.btnBackToSchedules);
		deleteButton = (Button) thisView.findViewById(R.id.btnDeleteFromSchedules);

		deleteButton.setText("Delete");

		backButton.setOnClickListener(new FinishScreenClickListener(this));
		deleteButton.setOnClickListener(new DeleteButtonClickListener(this));

		return thisView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static entry point for listeners that have no fragment reference; it forwards to the last
	 * created instance and throws NullPointerException if none exists yet.
	 */
	public static void setEditMode(boolean visible) {
		instance.applyEditMode(visible);
	}

	private void applyEditMode(boolean editMode) {
		// Only a change of state animates the bar; asking for the current state again only
		// reapplies the margins, which runs on every call.
		if (editMode == false) {
			if (this.editMode == true) {
				this.editMode = false;
				animateEditBar(false);
			}
		} else {
			if (this.editMode == false) {
				this.editMode = true;
				animateEditBar(true);
			}
		}
		updateListMargins();
	}

	private void animateEditBar(boolean visible) {
		try {
			// The bar is looked up from the shared root view on every call, and any exception is
			// logged instead of thrown.
			LinearLayout editButtonContainer = (LinearLayout) rootView.findViewById(R.id.edit_buttons_container);
			if (visible) {
				showView(editButtonContainer, true);
			} else {
				hideView(editButtonContainer, true);
			}
		} catch (Exception ex) {
			LoggerUtil.logException(getActivity(), Level.SEVERE, ex);
		}
	}

	// Leaves room above and below the list for the bars that are currently shown.
	private void updateListMargins() {

		// Example: with editMode true and selectionActive false, setMargins(0, 0, 0, topMargin)
		// sets only the bottom margin, to the topmargin_edit size, and the top margin stays 0.
		int topMargin = (int) getResources().getDimension(R.dimen.topmargin_edit);
		int bottomMargin = (int) getResources().getDimension(R.dimen.bottommargin_edit);

		RelativeLayout.LayoutParams editmarginslist = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();

		if (editMode && selectionActive) {
			editmarginslist.setMargins(0, bottomMargin, 0, topMargin);
		} else if (editMode && !selectionActive) {
			editmarginslist.setMargins(0, 0, 0, topMargin);
		} else if (!editMode && selectionActive) {
			editmarginslist.setMargins(0, bottomMargin, 0, 0);
		} else {
			editmarginslist.setMargins(0, 0, 0, 0);
		}

		// Setting the params again makes the container lay itself out with the new margins.
		listContainer.setLayoutParams(editmarginslist);
	}

	private void showView(View view, boolean showAtTop) {
		// A true showAtTop picks the slide-down-from-top animation and false picks
		// slide-up-from-bottom; the view becomes visible as soon as the animation starts.
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), showAtTop ? R.anim.slide_down_in_top
				: R.anim.slide_up_in_bottom));
		view.setVisibility(View.VISIBLE);
	}

	private void hideView(View view, boolean hideAtTop) {
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), hideAtTop ? R.anim.slide_up_out_top
				: R.anim.slide_down_out_bottom));
		// The view is set to GONE right after its animation starts, so it gives up its layout
		// space at once.
		view.setVisibility(View.GONE);
	}
}
