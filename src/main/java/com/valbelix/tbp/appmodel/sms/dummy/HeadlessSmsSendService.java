/*
 * Service with no behaviour of its own; onBind returns null, so no client receives a binder from
 * it.
 */
package com.valbelix.tbp.appmodel.sms.dummy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
