/*
 * Holds the backup screen's start and cancel buttons and lets other classes toggle start through a
 * static method. The static button is set in onCreateView and cleared in onDestroyView, so calls
 * made while no view exists are ignored.
 */
package com.valbelix.tbp.ui.backup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbelix.tbp.R;

/**
 * The backup screen's buttons: Start (enabled while a category is checked) and Cancel.
 */
public class BackupFragment extends Fragment {

	/**
	 * Static so updateSelectionState can reach it without an instance; it is null while no view
	 * exists.
	 */
	private static Button startButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_backup, container, false);
		startButton = (Button) view.findViewById(R.id.btnStartBackup);
		startButton.setOnClickListener(new StartBackupClickListener(this));
		// Stays disabled until a selection is reported.
		startButton.setEnabled(false);
		view.findViewById(R.id.btnCancelBackup).setOnClickListener(new BackupFinishClickListener(this));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		startButton = null;
	}

	static void updateSelectionState(boolean hasSelection) {
		if (startButton != null) {
			startButton.setEnabled(hasSelection);
		}
	}
}
