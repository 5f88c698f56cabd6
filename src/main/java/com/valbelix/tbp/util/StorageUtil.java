/*
 * Returns the primary external storage root that Environment reports for the device.
 */
package com.valbelix.tbp.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The root of the external storage (the SD card).
     */
    public static File findExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }
}
