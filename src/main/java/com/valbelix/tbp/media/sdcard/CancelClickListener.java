package com.valbelix.tbp.media.sdcard;

import android.view.View;

/**
 * Responsible for cancelling the file/folder picker.
 */
class CancelClickListener implements  View.OnClickListener {

    final DirectoryPickerFragment fragment;

    CancelClickListener(DirectoryPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult returns RESULT_CANCELED, so SDCardConfig keeps its current
        // path.
        fragment.getActivity().finish();
    }/* end onClick */
}/* end class CancelClickListener */
