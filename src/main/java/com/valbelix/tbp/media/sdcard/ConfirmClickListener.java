package com.valbelix.tbp.media.sdcard;

import android.view.View;

/**
 * Responsible for returning the chosen file/folder to the caller.
 */
class ConfirmClickListener implements  View.OnClickListener {

    final DirectoryPickerFragment fragment;

    ConfirmClickListener(DirectoryPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The host must be DirectoryPicker. The returned text is whatever path_view shows, which
        // DirectoryPickerListFragment keeps set to currentDir.
        DirectoryPicker picker = (DirectoryPicker)fragment.getActivity();
        String selectedFile = fragment.pathView.getText().toString();
        picker.returnChosenDir(selectedFile);

    }/* end onClick */
}/* end class ConfirmClickListener */
