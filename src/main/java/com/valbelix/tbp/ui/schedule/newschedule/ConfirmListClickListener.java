/*
 * Dialog button listener that closes the dialog and then passes the list it was built with to the
 * fragment's confirmSelection.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.DialogInterface;

import java.util.List;

class ConfirmListClickListener implements DialogInterface.OnClickListener {
    final NewScheduleDataSelectionListFragment fragment;
    private final List items;

    ConfirmListClickListener(NewScheduleDataSelectionListFragment fragment, final List items){
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int whichButton) {
        // Dismissing first means the dialog is already closed when confirmSelection runs.
        dialogInterface.dismiss();
        fragment.confirmSelection(items);
    }
}
