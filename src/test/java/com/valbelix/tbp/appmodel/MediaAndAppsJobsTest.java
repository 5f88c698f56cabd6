/*
 * Runs full backup and restore jobs over media-store categories, installed apps and picked SD card
 * files on a Robolectric device with mounted storage and native graphics. It then inspects the
 * session folders under the backup root and the restored copies. runJob turns a map from category
 * to data filter into JSON job data, so the map's insertion order is the job order. media writes a
 * small file and registers its path in a media table. idOf finds that row again by path in the
 * files table, giving the id that pickers and filters use.
 */
package com.valbelix.tbp.appmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.appmodeldata.AppModelDataGenerator;
import com.valbelix.tbp.ui.appmodeldata.AudioDataGenerator;
import com.valbelix.tbp.ui.appmodeldata.FilesDataGenerator;
import com.valbelix.tbp.ui.appmodeldata.VideoDataGenerator;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Photos, videos, music, apps and SD card files: two of each are backed up to the SD card by a
 * backup job and put back by a restore job on another device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MediaAndAppsJobsTest {

    private JobTestSupport jobs;
    private Application app;
    private File storage;

    @Before
    public void setUp() throws Exception {
        // The fixture supplies the application context, the backup root and the job runner used by
        // both tests.
        jobs = new JobTestSupport(100000);
        app = jobs.context;
        // Storage is marked as mounted before its directory is read, so the helpers and the jobs
        // see usable external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
    }

    @Test
    public void backupThenRestoreOnAnotherDevice() throws Exception {
        // The media store may keep rows without a path; the Videos and Music pickers pass over them.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // These rows are inserted before the real ones, so the pickers meet them first.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        File[] photos = { jobs.addPhoto("DCIM/Camera/p1.png", Color.RED), jobs.addPhoto("DCIM/Camera/p2.png", Color.BLUE) };
        File[] videos = { media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v1.mp4", null),
                media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v2.mp4", null) };
        File[] songs = { media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/s1.mp3", MediaStore.Audio.Media.IS_MUSIC),
                media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/s2.mp3", MediaStore.Audio.Media.IS_MUSIC) };
        File[] docs = { media(MediaStore.Files.getContentUri("external"), "Documents/d1.txt", null),
                media(MediaStore.Files.getContentUri("external"), "Documents/d2.txt", null) };
        File[] apks = { jobs.install("org.example.one", "One"), jobs.install("org.example.two", "Two") };
        String device = ApplicationUtils.getDeviceInfo(app);
        // Each picker must list exactly the two real rows, in insertion order, with the ids the
        // files table gives for their paths.
        assertEquals(List.of(idOf(videos[0]), idOf(videos[1])), rowIds(new VideoDataGenerator(app)));
        assertEquals(List.of(idOf(songs[0]), idOf(songs[1])), rowIds(new AudioDataGenerator(app)));

        // The LinkedHashMap keeps the categories in this order when runJob builds the job data.
        Map<String, String> selection = new LinkedHashMap<String, String>();
        selection.put("Photos", "*");
        selection.put("Videos", "*");
        selection.put("Music", "*");
        selection.put("Applications", "*");
        // The SD card picker's rows for the two documents, as the backup screen joins them.
        List<String> picked = new ArrayList<String>();
        // The picker is asked for all rows with null arguments, and only the .txt items are kept,
        // which are the two documents.
        for (ItemIdsRelation row : new FilesDataGenerator(app).createData(null, null).getRelations()) {
            if (row.getItem().getFirstLine().endsWith(".txt")) {
                picked.add(row.getId());
            }
        }
        // The picker row ids must equal the media row ids; this is what lets the Sd Card filter
        // list ids.
        assertEquals(List.of(Long.toString(idOf(docs[0])), Long.toString(idOf(docs[1]))), picked);
        // The ids are joined by commas, e.g. ids 7 and 8 give the filter "7,8".
        selection.put("Sd Card", String.join(",", picked));
        JobEntry backup = runJob(JobEntry.Type.BACKUP, device, selection);
        assertEquals(ErrorCode.SUCCESS, backup.getErrorCode());
        assertTrue(backup.getCurrentSize() > 0);

        // The session sits at trubackup/<device>/data under the backup root, with one folder per
        // category.
        File session = new File(jobs.root, "trubackup/" + device + "/data");
        // Each category's files folder holds one file per backed-up item; Photos and Applications
        // also keep one thumbnail per item.
        assertTrue(new File(session, "Photos/entry.tbp").isFile());
        assertEquals(2, new File(session, "Photos/files").list().length);
        assertEquals(2, new File(session, "Photos/thumbnails").list().length);
        assertEquals(2, new File(session, "Videos/files").list().length);
        assertEquals(2, new File(session, "Music/files").list().length);
        assertEquals(2, new File(session, "Applications/files").list().length);
        assertEquals(2, new File(session, "Applications/thumbnails").list().length);
        assertEquals(2, new File(session, "Sd Card/files").list().length);

        // The new device: another model, without the apps.
        ShadowBuild.setModel("Other");
        // With both packages removed, the restore must start installs for the apps instead of
        // finding them already present.
        shadowOf(app.getPackageManager()).removePackage("org.example.one");
        shadowOf(app.getPackageManager()).removePackage("org.example.two");
        // Every filter becomes "*", so the restore takes all backed-up items, including both
        // documents.
        for (String model : selection.keySet()) {
            selection.put(model, "*");
        }
        // device was read before the model changed, so the restore still names the session the
        // backup wrote.
        JobEntry restore = runJob(JobEntry.Type.RESTORE, device, selection);
        assertEquals(ErrorCode.SUCCESS, restore.getErrorCode());

        // Restored copies land in folders under "truBackup Restores": photos and music in Media,
        // videos in Videos, documents and APKs in Files.
        File restores = new File(storage, "truBackup Restores");
        assertRestored(photos, new File(restores, "Media"), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertRestored(videos, new File(restores, "Videos"), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertRestored(songs, new File(restores, "Media"), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        assertRestored(docs, new File(restores, "Files"), MediaStore.Files.getContentUri("external"));
        List<String> installed = new ArrayList<String>();
        // Drains every activity the restore started. Only view intents count, and each must carry
        // the package-archive type and name one APK by its last path segment.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                assertEquals("application/vnd.android.package-archive", intent.getType());
                installed.add(intent.getData().getLastPathSegment());
            }
        }
        // The names are sorted so the check does not depend on the order in which installs were
        // started.
        Collections.sort(installed);
        assertEquals(List.of("One.apk", "Two.apk"), installed);
        // Each restored APK must match the installed package's file byte for byte.
        for (File apk : apks) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()),
                    Files.readAllBytes(new File(restores, "Files/" + apk.getName()).toPath()));
        }
    }

    /** A second backup sends only what is new or changed since the first. */
    @Test
    public void nextBackupSendsOnlyNewAndChangedItems() throws Exception {
        // Only p1 is kept in a variable, because it is rewritten later to make a changed item
        // while p2 stays as it was.
        File p1 = jobs.addPhoto("DCIM/p1.png", Color.RED);
        jobs.addPhoto("DCIM/p2.png", Color.BLUE);
        File d1 = media(MediaStore.Files.getContentUri("external"), "Documents/d1.txt", null);
        File d2 = media(MediaStore.Files.getContentUri("external"), "Documents/d2.txt", null);
        String device = ApplicationUtils.getDeviceInfo(app);
        Map<String, String> selection = new LinkedHashMap<String, String>();
        selection.put("Photos", "*");
        selection.put("Sd Card", idOf(d1) + "," + idOf(d2));
        assertEquals(ErrorCode.SUCCESS, runJob(JobEntry.Type.BACKUP, device, selection).getErrorCode());

        // Between the two backups one photo is added, p1 is replaced by a larger PNG and d2 gets
        // new contents, while d1 stays the same.
        jobs.addPhoto("DCIM/p3.png", Color.GREEN);
        Bitmap bigger = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(p1);
        bigger.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Files.write(d2.toPath(), "changed".getBytes("UTF-8"));
        JobEntry second = runJob(JobEntry.Type.BACKUP, device, selection);
        assertEquals(ErrorCode.SUCCESS, second.getErrorCode());

        JobDetailsDbHelper details = ApplicationInstance.getInstance().getJobDetailsDbHelper(app);
        // The second job's detail rows count 2 photos (new p3 and changed p1) and 1 file (changed
        // d2); unchanged items are not sent again.
        assertEquals(2, details.findByJobAndModel(second.getId(), "Photos").getTotalCount());
        assertEquals(1, details.findByJobAndModel(second.getId(), "Sd Card").getTotalCount());
        File session = new File(jobs.root, "trubackup/" + device + "/data");
        // The photos folder then holds three files, one per photo name.
        assertEquals(3, new File(session, "Photos/files").list().length);
        // The sent copy of d2 is found by its name suffix, and it must hold the changed text.
        File[] sent = new File(session, "Sd Card/files").listFiles((dir, name) -> name.endsWith("_d2.txt"));
        assertEquals("changed", new String(Files.readAllBytes(sent[0].toPath()), "UTF-8"));
    }

    private void assertRestored(File[] originals, File folder, Uri table) throws Exception {
        for (File original : originals) {
            File copy = new File(folder, original.getName());
            // Each copy is found by the original's file name in the target folder and must match
            // it byte for byte; the original's path serves as the failure message.
            assertArrayEquals(original.getPath(), Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
            // The copy must also be registered in the media table under its absolute path, exactly
            // once.
            Cursor cursor = app.getContentResolver().query(table, null, "_data=?",
                    new String[] { copy.getAbsolutePath() }, null);
            assertEquals(copy.getPath(), 1, cursor.getCount());
            cursor.moveToFirst();
            // The media store keeps dates added and modified in seconds.
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("date_added")) < 100000000000L);
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) < 100000000000L);
            cursor.close();
        }
    }

    private JobEntry runJob(JobEntry.Type type, String device, Map<String, String> selection) {
        List<JobData> jobData = new ArrayList<JobData>();
        for (Map.Entry<String, String> model : selection.entrySet()) {
            JobData data = new JobData();
            data.setAppmodel(model.getKey());
            // The one-entry Map.of is immutable, so the filters are set as a LinkedHashMap copy of
            // it.
            data.setFilters(new LinkedHashMap<String, String>(Map.of("data", model.getValue())));
            jobData.add(data);
        }
        JobEntry entry = jobs.newJob(type);
        entry.setDeviceName(device);
        entry.setJobData(MarshalUtils.toJson(jobData));
        return jobs.run(entry);
    }

    private File media(Uri table, String path, String flag) throws Exception {
        File file = new File(storage, path);
        // Parent folders are created so that a nested path such as Movies/v1.mp4 can be written.
        file.getParentFile().mkdirs();
        // The content includes the path, so no two files match, e.g. "content of Music/s1.mp3".
        Files.write(file.toPath(), ("content of " + path).getBytes("UTF-8"));
        ContentValues values = new ContentValues();
        // Only the DATA path is set, plus the optional flag column at 1; the media store assigns
        // the id.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        if (flag != null) {
            values.put(flag, 1);
        }
        app.getContentResolver().insert(table, values);
        return file;
    }

    private static List<Long> rowIds(AppModelDataGenerator picker) {
        List<Long> ids = new ArrayList<Long>();
        // Picker row ids are strings, so they are parsed to longs to compare with idOf.
        for (ItemIdsRelation row : picker.createData(null, null).getRelations()) {
            ids.add(Long.valueOf(row.getId()));
        }
        return ids;
    }

    private long idOf(File file) {
        // The files table is queried because it holds the rows of every media table, so one helper
        // finds videos, songs and documents alike.
        Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] { "_id" }, "_data=?", new String[] { file.getAbsolutePath() }, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }
}
