/*
 * Maps a job type and outcome to a string resource, then hands the text, the shared id and the
 * app's launch intent to AppInfoDisplayHandler.showNotification. Any type other than RESTORE gets
 * the backup wording.
 */
package com.valbelix.tbp.util;

import android.content.Context;
import android.content.Intent;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;

/**
 * The job notifications: started, finished and stopped. One notification id serves them all, so
 * each replaces the one before; tapping it opens the app. Nothing is posted while the user has
 * turned notifications off in the settings.
 */
public class NotificationUtils {
    private static final int JOB_NOTIFICATION_ID = 1;

    public static void notifyStarted(Context context, JobEntry.Type type) {
        int text = type == JobEntry.Type.RESTORE ? R.string.restore_started : R.string.backup_started;
        // The started notice is the only one sent with autoCancel false.
        notify(context, context.getString(text), false);
    }

    public static void notifyOpenApp(Context context, JobEntry.Type type) {
        int text = type == JobEntry.Type.RESTORE ? R.string.restore_success : R.string.backup_success;
        notify(context, context.getString(text), true);
    }

    public static void notifyError(Context context, JobEntry.Type type, ErrorCode errorCode) {
        int text = type == JobEntry.Type.RESTORE ? R.string.restore_stopped : R.string.backup_stopped;
        // The job wording and the error code's message are joined with ": ".
        notify(context, context.getString(text) + ": " + ApplicationUtils.getErrorMessage(context, errorCode), true);
    }

    private static void notify(Context context, String text, boolean autoCancel) {
        // The setting is read on every call, so turning it off takes effect from the next notice.
        if (!ApplicationInstance.getInstance().isShowNotifications()) {
            return;
        }
        // getLaunchIntentForPackage can return null for a package with no launcher activity; a
        // null intent is passed on as it is.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        AppInfoDisplayHandler.showNotification(context, JOB_NOTIFICATION_ID, intent, text,
                context.getString(R.string.app_name_full), text, autoCancel);
    }
}
