/*
 * ListFragment base that inflates a caller-chosen layout and switches between a progress panel and
 * a content panel, optionally with fade animations. setupViews has to run before
 * onActivityCreated, which uses emptyStub and configures the list view. The standard setListShown
 * and setListShownNoAnimation are redirected to setShownAnimated, which tracks the current state
 * in shown.
 */
package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.valbelix.tbp.R;

public class GenericListFragment extends ListFragment {

	protected View rootView;
	protected ViewStub emptyStub;
	protected LinearLayout progressLayout;
	protected LinearLayout contentLayout;

	/**
	 * The layout must hold generic_list_layout_progress, generic_list_layout_content and a
	 * ViewStub with id android.R.id.empty. The stub only gets its layout here and is not inflated.
	 */
	protected void setupViews(LayoutInflater inflater, ViewGroup container, int layoutResourceId, int emptyLayoutResourceId) {

		// Look up the inflater service (the result is not used)
		inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate layout
		rootView = inflater.inflate(layoutResourceId, container, false);

		// Get views
		progressLayout = (LinearLayout) rootView.findViewById(R.id.generic_list_layout_progress);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.generic_list_layout_content);
		emptyStub = (ViewStub) rootView.findViewById(android.R.id.empty);

		// Set the layout of the empty view
		emptyStub.setLayoutResource(emptyLayoutResourceId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Set default view layout
		hideEmptyView();
		getListView().setScrollingCacheEnabled(false);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setFocusableInTouchMode(false);
		getListView().setFastScrollEnabled(true);
		// Because shown is still false here, this call stops at the equality check and changes no
		// visibility, so the panels stay as the layout declares them.
		setListShown(false);
		shown = false;
	}

	protected void hideEmptyView() {
		emptyStub.setVisibility(View.GONE);
	}

	@Override
	public void setListShown(boolean shown) {
		setShownAnimated(shown, true);
	}

	@Override
	public void setListShownNoAnimation(boolean shown) {
		setShownAnimated(shown, false);
	}

	/**
	 * Records the last state applied; setShownAnimated compares each request against it.
	 */
	private boolean shown;

	protected void setShownAnimated(boolean shown, boolean animate) {

		// Repeated calls with the same value do nothing, so no animation replays.
		if (this.shown == shown) {
			return;
		}

		this.shown = shown;
		if (shown) {
			// Showing content fades progress out and content in; hiding reverses both.
			if (animate) {
				progressLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			progressLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				progressLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			progressLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}
}
