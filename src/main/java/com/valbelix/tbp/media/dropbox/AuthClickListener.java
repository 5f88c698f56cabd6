package com.valbelix.tbp.media.dropbox;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
	final DropboxConfig config;
	
	AuthClickListener(DropboxConfig config) {
		this.config = config;
	}

	/**
	 * Both button labels lead here; the click always calls initialize.
	 */
	@Override
	public void onClick(View arg0) {
		config.mediaManager.initialize(config.getApplicationContext());
	}
}
