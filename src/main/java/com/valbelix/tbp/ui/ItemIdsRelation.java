package com.valbelix.tbp.ui;

import com.valbelix.tbp.ui.customlist.ListItem;

/**
 * Ties one row of an item picker to the id of the data it stands for (a package name, a media id,
 * an event id, or "0:id"/"1:id" in a stored session).
 */
public class ItemIdsRelation {
	private String id;
	private ListItem item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ListItem getItem() {
		return item;
	}

	public void setItem(ListItem item) {
		this.item = item;
	}
}
