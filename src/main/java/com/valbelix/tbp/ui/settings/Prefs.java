/*
 * Settings screen that inflates the preference layout and binds each entry to a listener that
 * writes to the shared application instance. Checkbox states are loaded from that instance on
 * create. On each resume the instance is re-initialised and the media entries are refreshed. The
 * listeners reach back into this activity's package-visible fields and use it to start activities.
 */
package com.valbelix.tbp.ui.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;

public class Prefs extends PreferenceActivity
{
	/**
	 * Package-visible so the change listeners can set their checked state.
	 */
	CheckBoxPreference backupRoamingPref;

	CheckBoxPreference backupInWifiOnlyPref;

	CheckBoxPreference showNotificationsPref;

	ListPreference selectMediaPref;

	private Preference networkSettingsPref;

	private Preference currentMediaPref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the settings are read below, since every value comes from this instance.
		ApplicationInstance.getInstance().setContext(getApplicationContext());	
		addPreferencesFromResource(R.xml.layout_settings);

		// The casts rely on these keys naming entries of the matching types in the settings
		// layout.
		backupRoamingPref = (CheckBoxPreference) this.getPreferenceScreen().findPreference("key_backup_roaming");
		backupInWifiOnlyPref = (CheckBoxPreference) this.getPreferenceScreen().findPreference("key_backup_inwifi_only");
		showNotificationsPref = (CheckBoxPreference) this.getPreferenceScreen().findPreference("key_show_notifications");
		networkSettingsPref = this.getPreferenceScreen().findPreference("key_network_settings");
		selectMediaPref = (ListPreference) this.getPreferenceScreen().findPreference("key_select_media");
		currentMediaPref = this.getPreferenceScreen().findPreference("key_current_media");


		boolean backupRoaming = ApplicationInstance.getInstance().isBackupRoaming();
		backupRoamingPref.setChecked(backupRoaming);

		boolean backupInWifiOnly = ApplicationInstance.getInstance().isBackupInWifiOnly();
		backupInWifiOnlyPref.setChecked(backupInWifiOnly);

		boolean showNotifications = ApplicationInstance.getInstance().isShowNotifications();
		showNotificationsPref.setChecked(showNotifications);

		backupRoamingPref.setOnPreferenceChangeListener(new BackupRoamingListener(this));
		backupInWifiOnlyPref.setOnPreferenceChangeListener(new BackupInWifiOnlyListener(this));
		showNotificationsPref.setOnPreferenceChangeListener(new ShowNotificationsListener(this));
		networkSettingsPref.setOnPreferenceClickListener(new NetworkSettingsClickListener(this));
		currentMediaPref.setOnPreferenceClickListener(new CurrentMediaClickListener(this));
		selectMediaPref.setOnPreferenceChangeListener(new SelectMediaChangeListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		// The action bar home button closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume()
	{
		// Re-initialised on every resume so the media read below reflects changes made in a
		// configuration screen.
		ApplicationInstance.getInstance().init(this);

		String media = ApplicationInstance.getInstance().getMedia();

		// An empty media name disables the current media entry; otherwise the list shows that
		// media and the entry is titled with it.
		if (media.length() == 0)
		{
			currentMediaPref.setEnabled(false);
		}
		else
		{
			selectMediaPref.setValue(media);
			currentMediaPref.setEnabled(true);
			currentMediaPref.setTitle(media);
		}

		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
