/*
 * Keeps the roaming backup checkbox in step with the shared application instance: a Boolean new
 * value is saved there, then set on the checkbox.
 */
package com.valbelix.tbp.ui.settings;

import android.preference.Preference;

import com.valbelix.tbp.ApplicationInstance;

class BackupRoamingListener implements Preference.OnPreferenceChangeListener
{
	final Prefs prefs;

	BackupRoamingListener(Prefs prefs)
	{
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (newValue instanceof Boolean)
		{
			boolean value = (Boolean) newValue;

			ApplicationInstance.getInstance().setBackupRoaming(value);

			prefs.backupRoamingPref.setChecked(value);
		}

		// Returning false stops the framework from applying the value itself, so the checkbox is
		// updated by hand above.
		return false;
	}

}
