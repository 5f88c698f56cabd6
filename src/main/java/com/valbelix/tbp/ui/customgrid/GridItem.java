package com.valbelix.tbp.ui.customgrid;

import android.view.View;

/**
 * One cell of the category grid: its title, its type ("P" phone, else tablet), whether it is
 * selected, and its click listeners.
 */
public class GridItem {
	private final String title;
	private final String type;
	private boolean selected;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;

	public GridItem(String title, String type, boolean selected, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		this.title = title;
		this.type = type;
		this.selected = selected;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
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

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public View.OnLongClickListener getLongClickListener() {
		return longClickListener;
	}
}
