/*
 * Keeps references to the widgets of one two-line check box row, including a secondary container,
 * plus the owning adapter.
 */
package com.valbelix.tbp.ui.customlist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ListItemTwoLineCheckBoxViewHolder {
    final ListAdapterForListItemTwoLineWithIconAndCheckBox adapter;
    LinearLayout container;
    LinearLayout secondaryContainer;
    TextView title;
    TextView subtitle;
    RelativeLayout iconContainer;
    ImageView icon;
    ImageView badge;
    CheckBox checkBox;
    ImageView thumbnail;

    /**
     * Only the adapter is assigned here; the widget fields remain null until set by the caller.
     */
    ListItemTwoLineCheckBoxViewHolder(ListAdapterForListItemTwoLineWithIconAndCheckBox adapter) {
        this.adapter = adapter;
    }
}
