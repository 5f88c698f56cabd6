/*
 * Converts megabytes to bytes in long arithmetic, so 4096 gives 4294967296 with no int overflow.
 */
package com.valbelix.tbp.util;

public class SizeInBytes {

    public static long megabytesToBytes(int megabytes) {
        return megabytes * 1024L * 1024L;
    }
}
