/*
 * Holds references to the widgets of one job status row, together with the adapter passed in at
 * construction.
 */
package com.valbelix.tbp.ui.customlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class JobStatusViewHolder {
    final ListAdapterForJobStatus adapter;
    public TextView status;
    public ImageView icon;
    public ImageView badge;
    public TextView title;
    public TextView detail;
    public TextView subtitle;
    public TextView timestamp;
    public ProgressBar progressBar;
    LinearLayout container;

    /**
     * Only the adapter is set here; every widget field stays null until the caller assigns it.
     */
    JobStatusViewHolder(ListAdapterForJobStatus adapter) {
        this.adapter = adapter;
    }
}
