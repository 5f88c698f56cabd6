/*
 * Immutable value for one grid cell, fixed in the constructor and read only through getters.
 */
package com.valbelix.tbp.ui.customgrid;

import android.view.View;

/**
 * One cell of the category grid: its title, its type ("P" phone, else tablet) and whether it is
 * selected. The cells take no taps, so they carry no click listeners.
 */
public class GridItem {
	private final String title;
	private final String type;
	private final boolean selected;

	public GridItem(String title, String type, boolean selected) {
		this.title = title;
		this.type = type;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Always null, as is the long-click listener below, so code that binds cells must accept null
	 * listeners.
	 */
	public View.OnClickListener getClickListener() {
		return null;
	}

	public View.OnLongClickListener getLongClickListener() {
		return null;
	}
}
