/*
 * Plain ListView that adds only an empty scroll hook.
 */
package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that AmazingAdapter tells which item is first on screen while it scrolls; it draws no
 * pinned header, so it keeps nothing of it.
 */
public class AmazingListView extends ListView {

	/**
	 * The three constructors mirror ListView's, so the view can be created in code or inflated
	 * from XML with or without a style.
	 */
	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Empty body, so calling it changes nothing on screen.
	 */
	public void updateForFirstVisibleItem(int firstVisibleItem) {
	}
}
