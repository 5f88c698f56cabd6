package com.valbelix.tbp.ui.restore;

import com.valbelix.tbp.ui.CustomWindow;

/**
 * Item picker of one category of a stored backup. The data generators read its row state.
 */
public class RestoreDataSelection extends CustomWindow {

	/** Highlight given to new rows (1 = new item). */
	public static int badgeCount;
	/** Whether new rows start checked. */
	public static boolean selectedState;
}
