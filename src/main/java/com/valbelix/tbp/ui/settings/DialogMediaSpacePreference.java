/*
 * Dialog preference whose body is a single text view that starts at "Loading..." and is then
 * filled in by a MediaSpaceLoadTask. The task reports media details or an error back through
 * setMessage.
 */
package com.valbelix.tbp.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DialogMediaSpacePreference extends DialogPreference
{
	private TextView textView;
	
	Context context;

	protected DialogMediaSpacePreference()
	{
		super(null);
	}

	/**
	 * Used when the settings XML inflates the preference.
	 */
	public DialogMediaSpacePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Kept so the dialog view can be built and the task can look up error strings.
		this.context = context;
	}

	@Override
	protected View onCreateDialogView()
	{
		textView = new TextView(context);
		
		textView.setText("Loading...");
		
		textView.setPadding(30, 30, 30, 30);
		textView.setTextColor(Color.parseColor("#545455"));
		
		// Started only after textView exists, because the task's onPreExecute already writes to
		// it.
		new MediaSpaceLoadTask(this).execute();
		
		return textView;
	}
	
	// Only the message is shown; the title is ignored.
	final void setMessage(String title, String message)
	{
		textView.setText(message);
	}
}
