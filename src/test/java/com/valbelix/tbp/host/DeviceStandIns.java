package com.valbelix.tbp.host;

import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import standin.device.CalendarStandIn;
import standin.device.CallLogStandIn;
import standin.device.ContactsStandIn;
import standin.device.MediaStandIn;
import standin.device.SmsStandIn;

/**
 * Registers the stand-ins for the device's system content providers (stubs/standin/device) with
 * Robolectric under the platform's authorities, so that the app's ContentResolver calls reach them.
 * Robolectric forgets registered providers after each test: call register() at the start of each.
 */
public final class DeviceStandIns {

    private DeviceStandIns() {
    }

    public static void register() {
        Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsStandIn.class, "sms");
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }
}
