package com.valbelix.tbp.ui.customlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Base adapter for sectioned lists that load more pages on reaching the last row. Subclasses
 * supply the views, the section mapping and the page loading.
 */
public abstract class AmazingAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {

	public static final String TAG = AmazingAdapter.class.getSimpleName();

	public interface HasMorePagesListener {
		void onLoadingStopped();

		void onLoadingStarted();
	}

	int startPage = 1;
	int page = 1;
	boolean loadingMore = false;

	HasMorePagesListener listener;

	protected abstract void bindItemView(View view, int index, boolean showSection);

	public abstract void bindSection(View view, int position, int linenum);

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	protected abstract void loadPage(int page);

	@Override
	public abstract int getPositionForSection(int section);

	@Override
	public abstract int getSectionForPosition(int position);

	/**
	 * Determines and returns the row type for a position on the list.
	 * 
	 * @param position
	 *            the position of the item on the list.
	 * @return 0 for a negative position or an empty list, 2 for the last item of a section that is followed by another section, 1 otherwise
	 */
	public int getRowType(int position) {
		if (position < 0 || this.getCount() == 0)
			return 0;

		// Finds where the next section starts; the row just before it is the last row of this
		// section. E.g. if section 2 starts at 5, row 4 returns 2.
		int section = getSectionForPosition(position) + 1;
		int pos = getPositionForSection(section);
		// A start of -1 is taken as no following section, so the last row of the final section
		// returns 1.
		if (pos != -1 && position == --pos)
			return 2;
		return 1;
	}

	void setHasMorePagesListener(HasMorePagesListener listener) {
		this.listener = listener;
	}

	public void incrementPage() {
		page++;
	}

	/**
	 * Called when the list is scrolled; passes the first visible item on to the list view.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Other list views do not get the first visible position.
		if (view instanceof AmazingListView) {
			((AmazingListView) view).updateForFirstVisibleItem(firstVisibleItem);
		}
	}

	/**
	 * Called when the scroll state of the list changes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Take no action here
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// When the last row is bound while loading is on, page + 1 is requested. The page field
		// itself only moves through incrementPage.
		View view = getItemView(position, convertView, parent);

		// If reached end of list, load more!
		if (position == getCount() - 1 && loadingMore)
			loadPage(page + 1);

		// A row carries its section header only if it is the first position of its section.
		boolean showSection = getPositionForSection(getSectionForPosition(position)) == position;
		bindItemView(view, position, showSection);

		return view;
	}

	/**
	 * Stops getView from requesting further pages and tells the listener, if one is set.
	 */
	public void stopLoading() {
		loadingMore = false;
		if (listener != null) {
			listener.onLoadingStopped();
		}
	}

	public void startLoading() {
		loadingMore = true;
		if (listener != null) {
			listener.onLoadingStarted();
		}
	}
}
