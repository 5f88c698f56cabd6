/*
 * Sends each message or throwable to the Android log under the tag "tbp". When a context can be
 * found, it also goes to the java.util.logging Logger that ApplicationInstance returns for that
 * context. toPriority maps a java.util.logging Level onto an Android priority. The log and
 * logException overloads only forward to logMessage and logException.
 */
package com.valbelix.tbp.util;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes to the application's file logger (ApplicationInstance.getLogger) and to the Android log.
 */
public class LoggerUtil {
    private static final String TAG = "tbp";

    public static void logMessage(Context context, Level level, String message) {
        // String.valueOf writes a null message to the Android log as the text "null".
        Log.println(toPriority(level), TAG, String.valueOf(message));
        Logger logger = getLogger(context);
        if (logger != null) {
            logger.log(level, message);
        }
    }

    public static void logException(Context context, Level level, Throwable throwable) {
        // The Android log gets the full stack trace as text, while the file logger gets the
        // throwable's string together with the throwable itself.
        Log.println(toPriority(level), TAG, Log.getStackTraceString(throwable));
        Logger logger = getLogger(context);
        if (logger != null) {
            logger.log(level, String.valueOf(throwable), throwable);
        }
    }

    public static void logException(Context context, Throwable throwable) {
        logException(context, Level.SEVERE, throwable);
    }

    public static void log(Context context, Level level, String message) {
        logMessage(context, level, message);
    }

    public static void log(Context context, Level level, Throwable throwable) {
        logException(context, level, throwable);
    }

    /**
     * Logs a warning naming the value when it is null.
     */
    public static void logIfNull(Context context, Object value, String name) {
        if (value == null) {
            logMessage(context, Level.WARNING, name + " is null");
        }
    }

    /**
     * Goes to the Android log only: it is called when the file logger could not be set up.
     */
    public static void dumpException(Context context, Throwable throwable) {
        Log.w(TAG, Log.getStackTraceString(throwable));
    }

    private static Logger getLogger(Context context) {
        // A null context falls back to the one held by ApplicationInstance; if that is null too,
        // no file logger is used.
        if (context == null) {
            context = ApplicationInstance.getInstance().getContext();
        }
        return context == null ? null : ApplicationInstance.getInstance().getLogger(context);
    }

    private static int toPriority(Level level) {
        // Levels are compared by Level.intValue, and a null level counts as INFO. SEVERE and above
        // gives ERROR, WARNING gives WARN and INFO gives INFO; anything lower gives DEBUG, e.g.
        // CONFIG (700) lies below INFO (800).
        int value = level == null ? Level.INFO.intValue() : level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return Log.INFO;
        }
        return Log.DEBUG;
    }
}
