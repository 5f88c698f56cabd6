package com.valbelix.tbp.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags; decode reads both the standard and the URL-safe
 * alphabet, with or without padding and line breaks.
 */
public class Base64_2 {
    public static final int NO_WRAP = Base64.NO_WRAP;

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input) {
        return Base64.decode(input.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }
}
