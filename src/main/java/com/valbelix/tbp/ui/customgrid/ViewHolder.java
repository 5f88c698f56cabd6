/*
 * Caches a grid cell's child views so GridAdapter can rebind recycled cells without lookups.
 */
package com.valbelix.tbp.ui.customgrid;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView title;
	ImageView icon;
	ImageView badge;
	RelativeLayout background;
	final GridAdapter adapter;

	ViewHolder(GridAdapter adapter) {
		this.adapter = adapter;
	}
}
