package com.valbelix.tbp.media.dropbox;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
	final DropboxConfig config;
	
	AuthClickListener(DropboxConfig config) {
		this.config = config;
	}

	/**
	 * Both button labels lead here; the click calls startSetup unless the manager lookup failed.
	 */
	@Override
	public void onClick(View arg0) {
		if (config.mediaManager != null)
			config.mediaManager.startSetup(config.getApplicationContext());
	}
}
