/*
 * Restores a chosen subset of an SD-card backup through the UI. MediaTestSupport backs up the call
 * log and two photos, the test wipes them, then goes from Dashboard to Restore to the Photos
 * picker to Start and runs JobService by hand. It checks that only the picked photo comes back,
 * with the whole call log. With a second device folder on the media, the Dashboard must offer a
 * chooser of device names. The BackupScreenTest helpers apply because Restore fills the same
 * BackupListFragment adapter.
 */
package com.valbelix.tbp.ui.restore;

import static com.valbelix.tbp.job.JobTestSupport.waitFor;
import static com.valbelix.tbp.ui.backup.BackupScreenTest.next;
import static com.valbelix.tbp.ui.backup.BackupScreenTest.position;
import static com.valbelix.tbp.ui.backup.BackupScreenTest.row;
import static com.valbelix.tbp.ui.backup.BackupScreenTest.tagged;
import static com.valbelix.tbp.ui.backup.BackupScreenTest.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.Device;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.home.Dashboard;
import com.valbelix.tbp.job.JobService;
import com.valbelix.tbp.media.MediaTestSupport;
import com.valbelix.tbp.ui.backup.BackupListFragment;
import com.valbelix.tbp.ui.customlist.ListItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Restore as a new user meets it: after a backup of the call log and two photos to the SD card,
 * Restore on the Dashboard, the call log ticked, one photo picked in the Photos picker, Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreScreenTest {

    @Test
    public void pickedCategoriesAndItemsOfTheChosenDeviceAreRestored() throws Exception {
        MediaTestSupport media = new MediaTestSupport();
        // media.photo is the first photo; p2 is a second one, which the restore must leave out.
        File other = media.addPhoto("DCIM/Camera/p2.png", Color.BLUE);
        assertEquals(ErrorCode.SUCCESS, media.run(JobEntry.Type.BACKUP).getErrorCode());
        // The first photo's bytes are kept to compare with the file the restore writes back.
        byte[] picture = Files.readAllBytes(media.photo.toPath());
        // The call log rows, the image rows and both files are removed, so anything present
        // afterwards came from the restore.
        media.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        media.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        media.photo.delete();
        other.delete();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.imageB).performClick();
        // Idling lets the Dashboard finish handling the click. With one device on the media,
        // Restore opens directly, carrying the full device name in device_name.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = next(shadowOf(dashboard), Restore.class);
        assertEquals(media.device, open.getStringExtra("device_name"));
        Restore restore = Robolectric.buildActivity(Restore.class, open).setup().get();
        // Only categories present in the backup are listed: two rows, Call Log first, then Photos.
        waitFor(() -> BackupListFragment.adapter != null && BackupListFragment.adapter.getCount() == 2);
        assertEquals("Call Log", ((ListItem) BackupListFragment.adapter.getItem(0)).getFirstLine());
        assertEquals("Photos", ((ListItem) BackupListFragment.adapter.getItem(1)).getFirstLine());
        tick("Call Log");

        // the Photos row opens the picker of the stored photos
        row("Photos").getClickListener().onClick(tagged(new View(restore), position("Photos")));
        ShadowActivity.IntentForResult forResult = shadowOf(restore).getNextStartedActivityForResult();
        RestoreDataSelection picker = Robolectric.buildActivity(RestoreDataSelection.class, forResult.intent).setup().get();
        ListFragment list = (ListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.selection_list);
        waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        ListAdapter items = list.getListAdapter();
        // The picker's order is not fixed, so the row whose first line contains p1 is found rather
        // than assumed.
        int first = ((ListItem) items.getItem(0)).getFirstLine().contains("p1") ? 0 : 1;
        CheckBox box = (CheckBox) tagged(new CheckBox(picker), first);
        box.setChecked(true);
        ((ListItem) items.getItem(first)).getSecondaryClickListener().onClick(box);
        picker.findViewById(R.id.btnDone).performClick();
        shadowOf(restore).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> row("Photos").getSecondLine().startsWith("1/2 selected"));

        // Start is followed directly by idling, with no dialog answered, and the screen must then
        // be finishing with a service started.
        restore.findViewById(R.id.btnStartBackup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restore.isFinishing());
        Intent started = shadowOf(media.context).getNextStartedService();
        JobEntry job = ApplicationInstance.getInstance().getJobDbHelper(media.context)
                .findEntry(started.getLongExtra("job_id", -1));
        assertEquals(JobEntry.Type.RESTORE, job.getType());
        assertEquals(media.device, job.getDeviceName());
        // The Call Log filter is "*" and the Photos filter is 1: followed by digits. The pattern
        // accepts any digits, since the test does not fix them.
        assertTrue(job.getJobData(), job.getJobData().matches("\\[\\{\"appmodel\":\"Call Log\",\"filters\":\\{\"data\":\"\\*\"}},"
                + "\\{\"appmodel\":\"Photos\",\"filters\":\\{\"data\":\"1:\\d+\"}}]"));
        Robolectric.buildService(JobService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor calls = media.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // The whole call log comes back: two rows.
        assertEquals(2, calls.getCount());
        calls.close();
        // The picked photo is written back byte for byte at its old path, the other photo stays
        // absent, and MediaStore holds one image row again.
        assertArrayEquals(picture, Files.readAllBytes(media.photo.toPath()));
        assertFalse(other.exists());
        Cursor photos = media.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        assertEquals(1, photos.getCount());
        photos.close();

        // with a second device on the media, the dialog names both and opens the one picked
        new File(media.root, "trubackup/Other Tablet_T_0123").mkdirs();
        dashboard.findViewById(R.id.imageB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String mine = new Device().parse(media.device).getName();
        // The dialog's order is not fixed, so the index of this device's name is noted before the
        // names are sorted for comparison.
        int picked = -1;
        String[] names = new String[dialog.getItems().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = dialog.getItems()[i].toString();
            picked = names[i].equals(mine) ? i : picked;
        }
        Arrays.sort(names);
        String[] expected = { "Other Tablet", mine };
        Arrays.sort(expected);
        assertArrayEquals(expected, names);
        // Picking this device's entry opens Restore with the full stored device name, not the
        // display name shown in the dialog.
        dialog.clickOnItem(picked);
        assertEquals(media.device, next(shadowOf(dashboard), Restore.class).getStringExtra("device_name"));
    }
}
