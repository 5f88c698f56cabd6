/*
 * Extends the job set-up for the cloud media tests. The constructor adds a volume with all blocks
 * free, a Wi-Fi connection, two calls and one red photo. choose opens the media choice dialog and
 * returns the intent of the config screen it starts. A test signs in on that screen before calling
 * run(Type), which then runs a call-log and photo job for the fixed device. restoreAndCheck wipes
 * the calls and the photo, restores, and checks both.
 */
package com.valbelix.tbp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.GridView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.widget.common.CustomDialogMedia;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared set-up of the media tests (needs @GraphicsMode(NATIVE) for the photo): the engine's job
 * helper with two calls and a photo on the device, the media choice as the app shows it, and a
 * backup and restore job of the call log and the photos.
 */
public class MediaTestSupport extends JobTestSupport {
    /**
     * Two modules, Call Log and Photos, each with every row selected.
     */
    public static final String JOB = "[{\"appmodel\":\"Call Log\",\"filters\":{\"data\":\"*\"}},"
            + "{\"appmodel\":\"Photos\",\"filters\":{\"data\":\"*\"}}]";

    public final File photo;
    /**
     * Read once, so that every backup and restore job of a test names the same device folder.
     */
    public final String device;

    public MediaTestSupport() throws Exception {
        // All 100000 blocks are free, so no backup here stops for lack of space.
        super(100000);
        device = ApplicationUtils.getDeviceInfo(context);
        // The device is on Wi-Fi (the clouds back up on Wi-Fi only by default); a device's network
        // has a type name, which Robolectric's default networks lack.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // WIFI for the Wi-Fi network and MOBILE for every other one, so each network the app lists
        // has a type name.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        addCall("5551002", 2000L, CallLog.Calls.OUTGOING_TYPE);
        // A red photo at DCIM/Camera/p1.png under external storage, listed in the media store.
        photo = addPhoto("DCIM/Camera/p1.png", Color.RED);
    }

    /** Taps the media at position in the media choice; returns the intent of the screen it opens. */
    public Intent choose(int position) {
        // A plain activity hosts the dialog, so the screen the dialog starts is recorded on that
        // activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialogMedia dialog = new CustomDialogMedia(home);
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.listview);
        // Clicks the item at position with no view; in these tests 0 opens the Dropbox screen and
        // 3 the Box screen.
        grid.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public JobEntry run(JobEntry.Type type) {
        JobEntry entry = newJob(type);
        // Fixes the device name, so the restore reads the folder the backup wrote.
        entry.setDeviceName(device);
        entry.setJobData(JOB);
        return run(entry);
    }

    /** Empties the call log, deletes the photo, restores, and checks that the calls (callCount of them) and the photo came back. */
    public JobEntry restoreAndCheck(int callCount) throws Exception {
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        // Keeps the photo's bytes before deleting it, so the restored file can be compared with
        // them.
        byte[] picture = Files.readAllBytes(photo.toPath());
        photo.delete();
        JobEntry restore = run(JobEntry.Type.RESTORE);
        Cursor calls = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE);
        assertEquals(callCount, calls.getCount());
        calls.moveToFirst();
        assertEquals("5551001", calls.getString(0));
        calls.close();
        // The photo must come back byte for byte at its old path.
        assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
        return restore;
    }
}
