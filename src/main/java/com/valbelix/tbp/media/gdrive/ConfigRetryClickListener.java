/*
 * On click, retries setup based on the config's last error code: UNAUTHORIZED leads to
 * authorization recovery, and every other code, including SUCCESS, reopens account selection.
 */
package com.valbelix.tbp.media.gdrive;

import android.view.View;

import com.valbelix.tbp.domain.ErrorCode;

class ConfigRetryClickListener implements View.OnClickListener {
	final GDriveConfig config;

	ConfigRetryClickListener(GDriveConfig c){
		config = c;
	}

	@Override
	public void onClick(View v) {
		if(config.errorState.errorCode == ErrorCode.UNAUTHORIZED){
			config.recoverAuthorization();
		}else{

			config.chooseAccount();
		}

	}
}
