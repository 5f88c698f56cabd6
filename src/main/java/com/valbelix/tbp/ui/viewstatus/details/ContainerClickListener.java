/*
 * Turns a click on a view into a call to the fragment's showMessageDialog method, passing that
 * fragment's jobEntry field.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.view.View;

class ContainerClickListener implements View.OnClickListener
{
	final ViewStatusDetailsContainerFragment fragment;

	ContainerClickListener(ViewStatusDetailsContainerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.showMessageDialog(this.fragment.jobEntry);
	}
}
