/*
 * Dialog that shows a grid of storage media and opens the configuration activity for the medium
 * that is tapped. The grid's adapter and item listener both receive this dialog.
 * MediaItemClickListener reads mediaKeys by grid position, so the order of that array must match
 * the order of the grid cells. The close icon dismisses the dialog.
 */
package com.valbelix.tbp.ui.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.valbelix.tbp.R;

public class CustomDialogMedia extends Dialog implements android.view.View.OnClickListener {

    Context context;
    private ImageView closeButton;

    /**
     * Lookup keys passed to MediaManagerFactory.getConfigClass. They sit in the same order as the
     * icons and labels below.
     */
    final String[] mediaKeys = new String[] {
            "DROPBOX",
            "SDCARD",
            "GOOGLE DRIVE",
            "BOX"
    };
    Integer[] icons = {
            R.drawable.dropbox,
            R.drawable.phone,
            R.drawable.google_drive,
            R.drawable.logo_box };
    String[] labels = {
            "Dropbox",
            "SD Card",
            "Google Drive",
            "Box"
    };

    public CustomDialogMedia(Context context) {

        super(context);
        setTitle(R.string.alert_message_backup_media);
        this.context = context;
        // The layout must be set before the findViewById calls below can find the close button and
        // the grid.
        setContentView(R.layout.view_dialog_media);

        closeButton = (ImageView) findViewById(R.id.close);

        // if the close button is clicked, close the custom dialog
        closeButton.setOnClickListener(this);

        GridView gridView = (GridView) findViewById(R.id.listview);
        gridView.setAdapter(new MediaCategoryAdapter(this, this.context));
        gridView.setOnItemClickListener(new MediaItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the dialog; any other view using this listener is
        // ignored.
        if (v == closeButton) {
            dismiss();
        }
    }
}
