/*
 * Handles the cancel button on the Dropbox screen. If a manager exists and reports a connection,
 * it selects Dropbox as the app's media and sends an analytics event when a tracker is available.
 * It then closes the screen in every case.
 */
package com.valbelix.tbp.media.dropbox;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;

class DoneClickListener implements View.OnClickListener {
	final DropboxConfig config;
	
	DoneClickListener(DropboxConfig service) {
		this.config = service;
	}

	@Override
	public void onClick(View arg0) {
		if ((this.config.mediaManager != null) && this.config.mediaManager.isConnected()) {
			ApplicationInstance.getInstance().setMedia("DROPBOX");
			
			if(EasyTracker.getTracker() != null){
				EasyTracker.getTracker().sendEvent("MEDIA", "DROPBOX", "", Long.valueOf(0L));
			}
		}
		
		config.close();
	}
}
