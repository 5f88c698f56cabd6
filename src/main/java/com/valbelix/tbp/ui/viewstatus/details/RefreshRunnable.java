/*
 * Self-repeating refresh task: each run redraws the fragment's views and then posts itself again
 * on the fragment's handler after refreshInterval, so the refresh continues until it is removed
 * from that handler.
 */
package com.valbelix.tbp.ui.viewstatus.details;

class RefreshRunnable implements Runnable
{
	final ViewStatusDetailsContainerFragment fragment;

	RefreshRunnable(ViewStatusDetailsContainerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.refreshViews();
		this.fragment.handler.postDelayed(this, ViewStatusDetailsContainerFragment.refreshInterval);
	}
}
