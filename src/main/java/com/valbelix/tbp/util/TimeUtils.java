package com.valbelix.tbp.util;

public class TimeUtils {

    public static long minutesToMillis(int minutes) {
        return minutes * 60L * 1000L;
    }
}
