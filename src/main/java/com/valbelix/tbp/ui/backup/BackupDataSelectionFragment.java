package com.valbelix.tbp.ui.backup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valbelix.tbp.R;

/**
 * The item picker's header: the search box, Done and Reset (enabled while an item is checked).
 */
public class BackupDataSelectionFragment extends Fragment {

	private static Button resetButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_backup_data_selection, container, false);
		((EditText) view.findViewById(R.id.etvSearch)).addTextChangedListener(new SearchTextWatcher(this));
		view.findViewById(R.id.btnDone).setOnClickListener(new FinishActivityClickListener(this));
		resetButton = (Button) view.findViewById(R.id.btnReset);
		resetButton.setOnClickListener(new ResetSelectionClickListener(this));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		resetButton = null;
	}

	static void updateSelectionState(boolean hasSelection) {
		if (resetButton != null) {
			resetButton.setEnabled(hasSelection);
		}
	}
}
