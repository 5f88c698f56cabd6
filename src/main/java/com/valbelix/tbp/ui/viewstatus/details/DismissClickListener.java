/*
 * Dialog button listener that dismisses the dialog it is attached to, whichever button was
 * pressed, since the button index is not checked.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final ViewStatusDetailsContainerFragment fragment;

	DismissClickListener(ViewStatusDetailsContainerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int button)
	{
		dialog.dismiss();
	}
}
