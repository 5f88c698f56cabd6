/*
 * Registers the app's shared preferences with Android's key/value backup service; onCreate
 * attaches one SharedPreferencesBackupHelper, and the overridden onBackup and onRestore only pass
 * control to BackupAgentHelper, which runs that helper.
 */
package com.valbelix.tbp.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class MyPrefsBackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "com.valbelix.tbp_preferences");
		// BackupAgentHelper routes backup entities to helpers by this key prefix, so
		// "default_prefs" must stay the same for existing backups to restore into this helper.
		addHelper("default_prefs", helper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		super.onBackup(oldState, data, newState);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		super.onRestore(data, appVersionCode, newState);
	}
}
