/*
 * Broadcast receiver whose onReceive is empty, so each broadcast delivered to it is taken without
 * any effect.
 */
package com.valbelix.tbp.appmodel.sms.dummy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 *         Dummy class for receiving MMS
 * 
 */
public class MMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
