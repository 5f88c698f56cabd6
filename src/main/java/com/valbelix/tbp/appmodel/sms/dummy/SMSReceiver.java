/*
 * Broadcast receiver with an empty onReceive; any broadcast routed here is accepted and has no
 * effect.
 */
package com.valbelix.tbp.appmodel.sms.dummy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 *         Dummy class for receiving SMS
 * 
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
