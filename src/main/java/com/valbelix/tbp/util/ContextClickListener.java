/*
 * Dialog button listener that opens a new media-choice dialog on the context it was built with,
 * whichever button triggers it.
 */
package com.valbelix.tbp.util;

import android.content.Context;
import android.content.DialogInterface;

import com.valbelix.tbp.ui.widget.common.CustomDialogMedia;

/**
 * "Yes" of the media-unconfigured dialog: opens the choice of backup media.
 */
public class ContextClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Builds a new dialog on every click without checking which button was pressed.
        new CustomDialogMedia(context).show();
    }
}
