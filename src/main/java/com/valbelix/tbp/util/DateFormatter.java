/*
 * Formats epoch milliseconds as text, using a date pattern and a time pattern joined by one space.
 */
package com.valbelix.tbp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Formats the time with the date pattern and the time pattern joined by a space, e.g.
     * "dd/MM/yyyy" and "hh:mm a" give "05/03/2014 09:41 PM".
     */
    public static String getFormattedDate(long millis, String datePattern, String timePattern) {
        // A new formatter is built on every call, so separate callers share no formatter state.
        return new SimpleDateFormat(datePattern + " " + timePattern).format(new Date(millis));
    }
}
