/*
 * Handles taps in the media grid. It looks up the configuration activity for the tapped medium,
 * starts it from the dialog's context, then closes the dialog.
 */
package com.valbelix.tbp.ui.widget.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valbelix.tbp.media.MediaManagerFactory;

class MediaItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogMedia dialog;

    MediaItemClickListener(CustomDialogMedia dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped position indexes mediaKeys directly, and a position beyond the array throws.
        Class destinationActivityClass = MediaManagerFactory.getConfigClass(dialog.mediaKeys[position]);
        Intent intent = new Intent(dialog.context, destinationActivityClass);
        dialog.context.startActivity(intent);
        // The dialog is dismissed only after the new activity has been started.
        dialog.dismiss();
    }
}
