/*
 * Opens the system settings when the network settings entry is tapped.
 */
package com.valbelix.tbp.ui.settings;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.provider.Settings;

class NetworkSettingsClickListener implements Preference.OnPreferenceClickListener
{
	final Prefs prefs;

	NetworkSettingsClickListener(Prefs prefs)
	{
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// From Honeycomb on the general settings screen is opened; on older versions the wireless
		// settings screen.
		String intentAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Settings.ACTION_SETTINGS:Settings.ACTION_WIRELESS_SETTINGS;
		Intent intent = new Intent(intentAction);
		prefs.startActivity(intent);
		return false;
	}
}
