/*
 * Text watcher attached to the schedule filter field; it converts the changed text to a string on
 * each edit.
 */
package com.valbelix.tbp.ui.schedule;

import android.text.Editable;
import android.text.TextWatcher;

class SchedulesTextWatcher implements TextWatcher {

	final SchedulesFragment fragment;

	SchedulesTextWatcher(SchedulesFragment f) {
		fragment = f;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String filterText = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
