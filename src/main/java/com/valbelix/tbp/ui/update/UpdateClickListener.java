/*
 * Forwards a click on the update button to the activity's openStore.
 */
package com.valbelix.tbp.ui.update;

import android.view.View;

class UpdateClickListener implements View.OnClickListener
{
	final UpdateTruBackup activity;

	UpdateClickListener(UpdateTruBackup activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openStore();
	}
}
