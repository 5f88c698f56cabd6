/*
 * Dialog button listener that only clears the shared confirmed flag on NewScheduleDataSelection,
 * leaving the list selection as it was.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final NewScheduleDataSelectionListFragment fragment;

    DialogCancelClickListener(final NewScheduleDataSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int whichButton) {
        NewScheduleDataSelection.setConfirmed(false);
    }
}
