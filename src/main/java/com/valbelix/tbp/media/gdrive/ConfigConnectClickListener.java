/*
 * When clicked, sets the app's media to "GOOGLE DRIVE" only if the config's media manager exists
 * and reports connected, then closes the config window in either case.
 */
package com.valbelix.tbp.media.gdrive;

import android.view.View;

import com.valbelix.tbp.ApplicationInstance;

class ConfigConnectClickListener implements View.OnClickListener {
	final GDriveConfig config;

	ConfigConnectClickListener(GDriveConfig c){
		config = c;
	}

	@Override
	public void onClick(View v) {
		if(config.mediaManager != null && config.mediaManager.isConnected()) {
			ApplicationInstance.getInstance().setMedia("GOOGLE DRIVE");
		}
		config.closeWindow();
	}
}
