/*
 * Opens the configuration screen of the media currently stored in the application instance when
 * its settings entry is tapped, using the activity class that MediaManagerFactory maps to that
 * media.
 */
package com.valbelix.tbp.ui.settings;

import android.content.Intent;
import android.preference.Preference;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.media.MediaManagerFactory;

class CurrentMediaClickListener implements Preference.OnPreferenceClickListener
{
	final Prefs prefs;

	CurrentMediaClickListener(Prefs prefs)
	{
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String media = ApplicationInstance.getInstance().getMedia();

		// A null or empty media name means nothing is configured, so the tap does nothing.
		if (media != null && media.length() > 0)
		{
			Class clasz = MediaManagerFactory.getConfigClass(media);

			Intent intent = new Intent(prefs.getApplicationContext(), clasz);

			prefs.startActivity(intent);
		}

		return false;
	}
}
