/*
 * Shared base for category models that supplies getCurrentErrorCode from device network state and
 * the job database, leaving the job methods to subclasses.
 */
package com.valbelix.tbp.appmodel;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.util.ApplicationUtils;

public abstract class BaseApplicationModelImpl implements ApplicationModel {

	private Context mContext;

	public BaseApplicationModelImpl(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Network checks apply only when the context's MediaManager needs the network. They run in
	 * order: connectivity, roaming, Wi-Fi only; so a device that is offline and roaming reports
	 * NETWORK_FAILED.
	 */
	@Override
	public ErrorCode getCurrentErrorCode(DataContext ctx) {
		
		ApplicationInstance appInst = ApplicationInstance.getInstance();
		
		MediaManager mm = ctx.getMediaManager();
		if (mm != null && mm.requiresNetwork()) {
			boolean networkConnected = ApplicationUtils.isNetworkConnected(mContext);
			if (!networkConnected) {
				return ErrorCode.NETWORK_FAILED;
			}
			if (!appInst.isBackupRoaming() && ApplicationUtils.isRoaming(mContext)) {
				return ErrorCode.DEVICE_ROAMING;
			}
			if (appInst.isBackupInWifiOnly() && !ApplicationUtils.isConnectedToWifi(mContext)) {
				return ErrorCode.NOT_IN_WIFI;
			}
		}
		// Reached when no network check failed or none applies; needs a non-null job entry detail
		// on the context.
		return appInst.getJobDbHelper(mContext).getJobErrorCode(ctx.getJobEntryDetail().getJobId());
	}
}
