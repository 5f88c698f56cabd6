package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valbelix.tbp.R;

/**
 * Fragment base that switches between a progress layout and a content layout holding a grid, with
 * a stub for an empty view.
 */
public class GenericGridFragment extends Fragment {

	protected View rootView;
	protected ViewStub emptyStub;
	protected LinearLayout progressLayout;
	protected LinearLayout contentLayout;
	protected GridView gridView;

	/**
	 * Call before onActivityCreated, which uses the views found here. The layout must hold both
	 * LinearLayouts, a ViewStub with android.R.id.empty and a GridView with android.R.id.list.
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
		gridView = (GridView) rootView.findViewById(android.R.id.list);

		// Set the layout of the empty view
		emptyStub.setLayoutResource(emptyLayoutResourceId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Set default view layout
		hideEmptyView();
		// Shown = true -> display list
		// Shown = false -> display progress
		setShown(false);
		// Leaves the tracked state as "progress", so the next setShown(true) makes the switch.
		shown = false;
	}

	protected void hideEmptyView() {
		emptyStub.setVisibility(View.GONE);
	}

	protected void showEmptyView() {
		// The first time the stub is made visible, it inflates the layout set in setupViews.
		emptyStub.setVisibility(View.VISIBLE);
	}

	public void hideGrid() {
		gridView.setVisibility(View.GONE);
	}

	public void showGrid() {
		gridView.setVisibility(View.VISIBLE);
	}

	private boolean shown;

	/**
	 * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it. During this time an indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            true to show the content, false to show the progress indicator
	 */
	public void setShown(boolean shown) {
		setShownAnimated(shown, true);
	}

	/**
	 * Like {@link #setShown(boolean)}, but no animation is used.
	 * 
	 * @param shown
	 *            true to show the content, false to show the progress indicator
	 */
	public void setShownNoAnimation(boolean shown) {
		setShownAnimated(shown, false);
	}

	protected void setShownAnimated(boolean shown, boolean animate) {

		// Calls with the current state do nothing, so animations run only on a real switch.
		if (this.shown == shown) {
			return;
		}

		this.shown = shown;
		if (shown) {
			if (animate) {
				// Cross-fades progress out and content in. Visibility is set afterwards in both
				// cases, so the end state is the same with or without animation.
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
