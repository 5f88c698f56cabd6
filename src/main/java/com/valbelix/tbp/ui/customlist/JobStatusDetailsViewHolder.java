/*
 * Plain holder whose public view fields are filled by the code that inflates the row.
 */
package com.valbelix.tbp.ui.customlist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one row's child views so they are looked up once per inflated row.
 */
public class JobStatusDetailsViewHolder {
  public TextView title;
  public TextView subtitle;
  public ImageView icon;
  public ImageView thumbnail;
  public RelativeLayout container;
  public String description;
  /**
   * Fixed at construction; it ties the holder to the adapter that created it.
   */
  final ListAdapterForJobStatusDetails adapter;

  public JobStatusDetailsViewHolder(ListAdapterForJobStatusDetails adapter) {
    this.adapter = adapter;
  }
}
