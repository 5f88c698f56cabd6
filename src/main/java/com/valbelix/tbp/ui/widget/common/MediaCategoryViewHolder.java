/*
 * Holds one media grid cell's label and icon views, together with the MediaCategoryAdapter that
 * owns them.
 */
package com.valbelix.tbp.ui.widget.common;

import android.widget.ImageView;
import android.widget.TextView;

class MediaCategoryViewHolder {

    final MediaCategoryAdapter adapter;
    TextView label;
    ImageView icon;

    MediaCategoryViewHolder(MediaCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
