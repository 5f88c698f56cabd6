package com.valbelix.tbp.media.box;

import android.view.View;

/**
 * Any click starts authentication on the owning BoxConfig.
 */
class CloseClickListener implements View.OnClickListener {
	final BoxConfig config;

	CloseClickListener(BoxConfig config) {
		this.config = config;
	}

	public void onClick(View v) {
		this.config.startAuthentication();
	}
}
