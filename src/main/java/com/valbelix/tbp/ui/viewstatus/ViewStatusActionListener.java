/*
 * Turns a choice in the long-press menu into the matching fragment action for the pressed job.
 */
package com.valbelix.tbp.ui.viewstatus;

import android.content.DialogInterface;

import com.valbelix.tbp.domain.JobEntry;

/**
 * Action Listener for Status List Item.
 */
class ViewStatusActionListener implements DialogInterface.OnClickListener
{

	final ViewStatusLongClickListener owner;
	private final JobEntry jobEntry;
	private final String selectedJobId;

	ViewStatusActionListener(final ViewStatusLongClickListener viewStatusLongClickListener, final JobEntry jobEntryTmp, final String selectedJobIdTmp)
	{
		// Get references.
		owner = viewStatusLongClickListener;
		jobEntry = jobEntryTmp;
		selectedJobId = selectedJobIdTmp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			// Indexes follow the item order built in ViewStatusLongClickListener: 0 cancel, 1 view
			// details, 2 send error report; any other index does nothing.
			case 0:
				owner.fragment.confirmCancel(jobEntry);
				break;
			case 1:
				ViewStatusListFragment.openDetails(selectedJobId);
				break;
			case 2:
				owner.fragment.sendErrorReport();
				break;
			default:
				break;
		}
	}

}
