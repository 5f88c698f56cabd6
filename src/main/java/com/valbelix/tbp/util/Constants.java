/*
 * Holds one shared byte-array constant for use across the app.
 */
package com.valbelix.tbp.util;

public class Constants {

    /** Salt of the account hashes sent to the campaign server. */
    public static final byte[] keyBytes = { 0x74, 0x62, 0x70, 0x2d, 0x61, 0x63, 0x63, 0x6f, 0x75, 0x6e, 0x74 };
}
