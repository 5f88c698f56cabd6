/*
 * Text watcher built for a NewScheduleDataSelectionFragment; none of its callbacks changes the
 * fragment or the edited text.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.text.Editable;
import android.text.TextWatcher;

class DataSelectionTextWatcher implements TextWatcher {

    final NewScheduleDataSelectionFragment fragment;

    DataSelectionTextWatcher(final NewScheduleDataSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Stub that does nothing.
    }

    @Override
    public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
        // Stub that does nothing.
    }

    /**
     * Per the TextWatcher contract, text now holds count new characters at start that replaced
     * before old ones.
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        text.toString();
    }
}
