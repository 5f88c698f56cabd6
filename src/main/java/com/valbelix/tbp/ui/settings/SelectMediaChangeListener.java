/*
 * Handles a new choice in the media list by storing it on the list and opening the configuration
 * activity that MediaManagerFactory maps to that media.
 */
package com.valbelix.tbp.ui.settings;

import android.content.Intent;
import android.preference.Preference;

import com.valbelix.tbp.media.MediaManagerFactory;

class SelectMediaChangeListener implements Preference.OnPreferenceChangeListener
{
	final Prefs prefs;

	SelectMediaChangeListener(Prefs prefs)
	{
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (newValue instanceof String)
		{
			String value = (String) newValue;

			prefs.selectMediaPref.setValue(value);

			Class clasz = MediaManagerFactory.getConfigClass(value);
			Intent intent = new Intent(prefs.getApplicationContext(), clasz);
			prefs.startActivity(intent);
		}

		// Returning false keeps the framework from applying the value; it is set by hand above.
		return false;
	}
}
