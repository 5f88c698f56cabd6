package com.valbelix.tbp.media;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.util.ApplicationUtils;

/**
 * Base implementation of the media manager.
 * 
 */
abstract public class BaseMediaManagerImpl implements MediaManager {

	/**
	 * Used only for the roaming and wifi checks in getEffectiveStatus.
	 */
	private Context context;
    private ErrorCode status;

	/**
	 * Base constructor.
	 * 
	 * @param context the context object. 
	 */
	public BaseMediaManagerImpl(Context context) {
		this.context = context;
	}

    @Override
	public void setStatus(ErrorCode status) {
		this.status = status;
    }

    /**
     * @return the media manager status.
     */
	public ErrorCode getEffectiveStatus() {

		// while in progress, additionally check the current network state
		if (this.status == ErrorCode.IN_PROGRESS && requiresNetwork()) {
            // Only IN_PROGRESS is refined, and only on a network medium. The roaming check wins over
            // the wifi check; any other stored status is returned unchanged.
            ApplicationInstance app = ApplicationInstance.getInstance();
			// no roaming and currently we have roaming
			if (!app.isBackupRoaming() && ApplicationUtils.isRoaming(context)) {
                return ErrorCode.DEVICE_ROAMING;
            }
            // wifi only and we're not in wifi
            if (app.isBackupInWifiOnly() && !ApplicationUtils.isConnectedToWifi(context)) {
				return ErrorCode.NOT_IN_WIFI;
            }
        }

		return this.status;
    }
}
