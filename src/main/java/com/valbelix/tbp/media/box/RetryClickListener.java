package com.valbelix.tbp.media.box;

import android.view.View;

/**
 * Any click closes the owning BoxConfig window.
 */
class RetryClickListener implements View.OnClickListener {
	final BoxConfig config;

	RetryClickListener(BoxConfig config) {
		this.config = config;
	}

	public void onClick(View v) {
		this.config.closeWindow();
	}
}
