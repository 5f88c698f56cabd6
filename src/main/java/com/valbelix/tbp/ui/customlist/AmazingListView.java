package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that AmazingAdapter tells which item is first on screen while it scrolls.
 */
public class AmazingListView extends ListView {
	private int firstVisibleItem;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateForFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}
}
