package com.valbelix.tbp.ui.viewstatus;

import android.view.View;
import android.widget.TextView;

import com.valbelix.tbp.R;

/**
 * Click Listener for List Item in a Backup Status List. It should open the Backup Details Activity, if the user
 * taps on an item of the Backup Status List.
 */
class ViewStatusClickListener implements View.OnClickListener
{
	/**
	 * The row's title view carries the job id as its tag, which is passed to openDetails
	 * unchanged.
	 */
	@Override
	public void onClick(View view)
	{

		TextView labelText = (TextView) view.findViewById(R.id.cell_job_status_title);

		String selectedJobId = labelText.getTag().toString();
		if (selectedJobId != null)
		{
			ViewStatusListFragment.openDetails(selectedJobId);
		}

	}

}
