/*
 * Checks the whole crash path from an uncaught exception on a worker thread to the mail that
 * carries the logs. It installs TbpExceptionHandler over a collecting default handler, lets a
 * worker thread throw, then reads the notification the handler left behind. Next it opens the
 * report activity that the notification's intent names and confirms the dialog. Last, it unpacks
 * the ACTION_SEND intent from the chooser and opens the attached zip.
 */
package com.valbelix.tbp.crashrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valbelix.tbp.R;
import com.valbelix.tbp.job.JobTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashReportTest {

    @Test
    public void aCrashOnAWorkerThreadLeavesANotificationWhoseReportMailsTheZippedLogs() throws Exception {
        Application context = new JobTestSupport(10000).context;
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // The JVM-wide default handler is saved here and put back in the finally block, so the
        // collecting handler never outlives this test.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            // This is installed after the collector is set, so the crash is expected to reach
            // passedOn as well. The assertion on passedOn.get(0) relies on the handler passing the
            // throwable on.
            TbpExceptionHandler.install(context);
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("crash in a worker");
                }
            });
            worker.start();
            // Joining ensures the worker has died and the handler has run before the handler is
            // restored and the main looper is drained.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Runs any work the handler posted to the main thread before the notification is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertEquals("crash in a worker", passedOn.get(0).getMessage());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The crash notification is expected under id 0. Its content intent is read back as the
        // Intent it wraps.
        Notification crash = shadowOf(notifications).getNotification(0);
        Intent opens = shadowOf(crash.contentIntent).getSavedIntent();
        assertEquals(ErrorReportDialogActivity.class.getName(), opens.getComponent().getClassName());

        ErrorReportDialogActivity report = Robolectric.buildActivity(ErrorReportDialogActivity.class, opens).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.send_error_report_title), shadowOf(ask).getTitle().toString());
        // Pressing the positive button is what builds the log zip and starts the chooser. The
        // looper is idled afterwards so posted work can finish.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(report).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and EXTRA_STREAM holds a file
        // URI whose path is opened directly as a zip.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri logs = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        ZipFile zip = new ZipFile(logs.getPath());
        assertNotNull(zip.getEntry("system.log"));
        zip.close();
    }
}
