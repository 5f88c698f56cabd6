/*
 * Inflates the chooser frame, adds the category list fragment to its container on first creation,
 * wires the filter, Back and Next controls, and exposes a static hook that the list fragment calls
 * to enable or disable Next.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valbelix.tbp.R;

/**
 * The category chooser's frame: filter field, Back and Next (enabled while a category is checked),
 * and the container of NewScheduleDataSelectionListFragment.
 */
public class NewScheduleDataSelectionFragment extends Fragment {

	/**
	 * Static so onSelectionChanged works without an instance; outside the view's lifetime it is
	 * null and calls are ignored.
	 */
	private static Button actionButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_schedule_data_selection, container, false);

		// The null check stops a second list from being added after recreation, when the manager
		// has already restored the first.
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.findFragmentById(R.id.listContainer) == null) {
			fragmentManager.beginTransaction().add(R.id.listContainer, new NewScheduleDataSelectionListFragment()).commit();
		}

		((EditText) view.findViewById(R.id.schedule_filterText)).addTextChangedListener(new DataSelectionTextWatcher(this));
		view.findViewById(R.id.backButton).setOnClickListener(new FinishFragmentClickListener(this));
		actionButton = (Button) view.findViewById(R.id.nextButton);
		actionButton.setOnClickListener(new ListActionClickListener(this));
		// Starts disabled; the list's first finished load sets it from the actual selection.
		actionButton.setEnabled(false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		actionButton = null;
	}

	static void onSelectionChanged(boolean hasSelection) {
		if (actionButton != null) {
			actionButton.setEnabled(hasSelection);
		}
	}
}
