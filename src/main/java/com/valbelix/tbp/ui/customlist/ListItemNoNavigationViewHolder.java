/*
 * Keeps references to the widgets of one row in the no-navigation check box list, plus the adapter
 * given at construction.
 */
package com.valbelix.tbp.ui.customlist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ListItemNoNavigationViewHolder {
    final ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation adapter;
    LinearLayout container;
    TextView title;
    TextView subtitle;
    RelativeLayout iconContainer;
    ImageView icon;
    ImageView badge;
    CheckBox checkBox;
    ImageView thumbnail;

    /**
     * Sets only the adapter; the widget fields start null.
     */
    ListItemNoNavigationViewHolder(ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation adapter) {
        this.adapter = adapter;
    }
}
