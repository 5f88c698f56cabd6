/*
 * Plain holder whose public fields are assigned after a navigation row is inflated.
 */
package com.valbelix.tbp.ui.customlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Child views of one navigation row, plus the position last bound to it, which is updated on every
 * getView call.
 */
public class ListItemNavigationViewHolder {
  /**
   * Kept in the holder rather than captured at inflation, because a recycled row shows a different
   * position each time it is bound.
   */
  public int position;
  public TextView title;
  public TextView subtitle;
  public ImageView icon;
  public ImageView badge;
  public ProgressBar progressBar;
  public LinearLayout container;
  /**
   * Final reference to the owning adapter, fixed when the holder is made.
   */
  final ListAdapterForListItemTwoLineWithIconAndNavigation adapter;

  public ListItemNavigationViewHolder(ListAdapterForListItemTwoLineWithIconAndNavigation adapter) {
    this.adapter = adapter;
  }

}
