package com.valbelix.tbp.ui;

import com.valbelix.tbp.ui.domain.AppModelData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-category state of the backup and restore screens, keyed by category title; shared by
 * the lists, the item pickers and their loader threads.
 */
public class AppModelDataMap extends ConcurrentHashMap<String, AppModelData> {
	private static final long serialVersionUID = 1L;
	private static final AppModelDataMap instance = new AppModelDataMap();

	public static AppModelDataMap getInstance() {
		return instance;
	}
}
