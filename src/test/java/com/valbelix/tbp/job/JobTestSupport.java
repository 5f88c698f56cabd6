package com.valbelix.tbp.job;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.ApplicationModelFactory;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.host.DeviceStandIns;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.ui.appmodeldata.AppModeDataGenFactory;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared set-up of the job tests: the device's call log, the SD card as the media (preferences
 * MEDIA = SDCARD and the SD card's root_path, as SDCardConfig stores them) and a job run as the
 * system runs it, JobServiceHelper.startJob then JobService with the started intent. The task's
 * background work runs on the test thread, so a run is over when run() returns.
 */
public class JobTestSupport {
    /**
     * Selects every row of the Call Log module; SchedulerTest stores it as the job data of its
     * schedules too.
     */
    public static final String CALL_LOG_JOB = "[{\"appmodel\":\"Call Log\",\"filters\":{\"data\":\"*\"}}]";

    public final Application context = RuntimeEnvironment.getApplication();
    public final File root = new File(context.getFilesDir(), "sdcard");

    /**
     * freeBlocks becomes both the free and the available block count of a 100000-block volume at
     * root: tests pass 10000 for room, 0 to force insufficient storage, and MediaTestSupport
     * 100000.
     */
    public JobTestSupport(int freeBlocks) throws Exception {
        // The app keeps its helpers in static fields made once per process; each test is a new
        // process to it.
        clear(ApplicationInstance.class, "jobDbHelper", "jobDetailsDbHelper", "preferences", "modelFactory");
        clear(AppModeDataGenFactory.class, "instance");
        // So are the receivers of the local broadcasts that screens of earlier tests registered.
        clear(LocalBroadcastManager.class, "mInstance");
        ((Map<?, ?>) field(MediaManagerFactory.class, "managers").get(null)).clear();
        ((Map<?, ?>) field(ApplicationModelFactory.class, "models").get(null)).clear();
        DeviceStandIns.register();
        // The log files go to external storage, as on a device with an SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApplicationInstance.getInstance().setContext(context);
        root.mkdirs();
        // root must exist before its stats are registered; from here on, StatFs at the root path
        // reports freeBlocks free and available.
        ShadowStatFs.registerStats(root, 100000, freeBlocks, freeBlocks);
        // MEDIA set to SDCARD and the SD card's root_path pointing at root make every job here
        // write under root.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MEDIA", "SDCARD").commit();
        context.getSharedPreferences("SDCARD", 0).edit().putString("root_path", root.getPath()).commit();
        // Runs every AsyncTask on the calling thread; this is what lets run() return only after
        // the job's background work is done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // A missing field name throws NoSuchFieldException, which fails the test's set-up.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            // A null target means the fields are static; each named field is left null.
            field(type, name).set(null, null);
        }
    }

    /**
     * Goes through the ContentResolver, so the row reaches whichever provider is currently
     * registered for the call log. Duration is always 60 and NEW always 0. A null number is stored
     * as null.
     */
    public void addCall(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, 60);
        values.put(CallLog.Calls.NEW, 0);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Puts a photo of one colour on external storage and in the media store. */
    public File addPhoto(String path, int color) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), path);
        photo.getParentFile().mkdirs();
        // A 64 by 48 ARGB bitmap filled with one colour, written as lossless PNG, so a restored
        // copy can be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, 1700000000000L);
        // The media-store row points at the file's absolute path, which is how the photo ties the
        // media store to the file on external storage.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return photo;
    }

    /** Installs a user app whose APK is a file this test writes. */
    public File install(String packageName, String label) throws Exception {
        File apk = new File(context.getCacheDir(), label + ".apk");
        // The APK is a few bytes of text, not an archive; it only needs to be a file whose bytes a
        // backup can copy.
        Files.write(apk.toPath(), ("PK apk of " + packageName).getBytes("UTF-8"));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        // Registers the package with Robolectric's package manager, with sourceDir and
        // publicSourceDir both pointing at the written file.
        shadowOf(context.getPackageManager()).installPackage(info);
        return apk;
    }

    public JobEntry newJob(JobEntry.Type type) {
        JobEntry entry = new JobEntry();
        // Each job gets a new session.
        entry.setSessionId(new Session().toString());
        // The device name names the backup folder; see callLogFolder.
        entry.setDeviceName(ApplicationUtils.getDeviceInfo(context));
        entry.setState(JobEntry.State.WAIT);
        entry.setType(type);
        entry.setJobData(CALL_LOG_JOB);
        return entry;
    }

    /** Inserts the job, starts it and returns its row once the job is over. */
    public JobEntry run(JobEntry entry) {
        // insert returns the new row's id, which startJob and the final re-read both use.
        long id = ApplicationInstance.getInstance().getJobDbHelper(context).insert(entry);
        // startJob must report success, and it leaves the service intent for the shadow to hand
        // back on the next line.
        assertTrue(JobServiceHelper.startJob(context, id));
        Intent started = shadowOf(context).getNextStartedService();
        // Builds JobService from the recorded intent and sends one start command with flags 0 and
        // start id 1; with the inline executor, the job runs here.
        Robolectric.buildService(JobService.class, started).create().startCommand(0, 1);
        // Runs what the task posted back to the main thread, such as marking the job over, before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Re-reads the row, so the caller sees the state the job left, not the entry it passed in.
        return ApplicationInstance.getInstance().getJobDbHelper(context).getJobEntry(id);
    }

    /** Lets the loaders' threads and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds plus the idle time, before
        // it gives up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    File callLogFolder(JobEntry entry) {
        // Relative to root: trubackup/<device name>/data/Call Log.
        return new File(root, "trubackup/" + entry.getDeviceName() + "/data/Call Log");
    }

    /** Now, at least ten seconds before the minute ends: the scheduler compares whole minutes. */
    public static Calendar now() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // From second 50 on, it sleeps into the next minute: at second 55 it sleeps (61 - 55) = 6
        // seconds, landing near second 1.
        if (now.get(Calendar.SECOND) >= 50) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        return now;
    }
}
