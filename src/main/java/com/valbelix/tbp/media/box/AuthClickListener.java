package com.valbelix.tbp.media.box;

import android.view.View;

/**
 * Any click starts authentication on the owning BoxConfig.
 */
class AuthClickListener implements View.OnClickListener {
	final BoxConfig config;

	AuthClickListener(BoxConfig config) {
		this.config = config;
	}

	public void onClick(View v) {
		this.config.startAuthentication();
	}
}
