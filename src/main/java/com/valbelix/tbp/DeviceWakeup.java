/*
 * Holds static slots for a log tag, a power wake lock and one shared instance.
 */
package com.valbelix.tbp;

import android.os.PowerManager;

public class DeviceWakeup {

    private static String TAG = DeviceWakeup.class.getSimpleName();
    private static PowerManager.WakeLock wakeLock = null;
    private static DeviceWakeup instance = null;


}
