/*
 * Click handler that closes the owning BoxConfig window through its closeWindow method.
 */
package com.valbelix.tbp.media.box;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BoxConfig config;

	CloseClickListener(BoxConfig config) {
		this.config = config;
	}

	public void onClick(View v) {
		this.config.closeWindow();
	}
}
