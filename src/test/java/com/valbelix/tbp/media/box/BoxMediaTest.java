package com.valbelix.tbp.media.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;
import android.provider.CallLog;
import android.widget.TextView;

import com.box.androidlib.activities.BoxAuthentication;
import com.box.boxandroidlibv2.BoxAndroidClient;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.media.MediaTestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BoxMediaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signInBackUpTwiceAndRestore() throws Exception {
        File store = tmp.newFolder("box");
        System.setProperty("box.standin.root", store.getPath());
        MediaTestSupport t = new MediaTestSupport();

        // Position 3 in the media choice opens the Box config screen, built from the intent the
        // dialog started.
        ActivityController<BoxConfig> screen = Robolectric.buildActivity(BoxConfig.class, t.choose(3)).setup();
        BoxConfig config = screen.get();
        t.idle();
        // The bottom button starts the sign-in screen for a result.
        config.findViewById(R.id.message_bottom_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(config).getNextStartedActivityForResult();
        // Creating the sign-in activity from that intent is enough for it to set its result, which
        // is then handed back to the config screen.
        Activity auth = Robolectric.buildActivity(BoxAuthentication.class, login.intent).create().get();
        shadowOf(config).receiveResult(login.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // Pause and resume make the screen show the signed-in account.
        screen.pause().resume();
        t.idle();
        assertEquals("standin@localhost", ((TextView) config.findViewById(R.id.error_title)).getText().toString());
        // The detail line shows the account's quota.
        assertTrue(((TextView) config.findViewById(R.id.error_detail)).getText().toString().contains(" used of "));
        assertEquals("BOX", ApplicationInstance.getInstance().getMedia());
        // A folder of the user's own at the Box root is no device backed up.
        new File(store, "files/Holiday").mkdirs();
        // Only backed-up device folders count as root entries, so the Holiday folder gives none.
        assertEquals(0, MediaManagerUtil.listRoot().length);

        assertEquals(ErrorCode.SUCCESS, t.run(JobEntry.Type.BACKUP).getErrorCode());
        // On Box the session sits under files/truBackup/<device>/data of the store.
        File session = new File(store, "files/truBackup/" + t.device + "/data");
        assertTrue(new File(session, "Call Log/entry.tbp").length() > 0);
        // The one photo from MediaTestSupport.
        assertEquals(1, new File(session, "Photos/files").list().length);

        // Without the folder ids kept on the device (a new install), the next backup finds the
        // folders on Box instead of making them again.
        t.context.getSharedPreferences("cache_manager", 0).edit().clear().commit();
        // The new call, dated 3000, brings the count to three.
        t.addCall("5551003", 3000L, CallLog.Calls.MISSED_TYPE);
        assertEquals(ErrorCode.SUCCESS, t.run(JobEntry.Type.BACKUP).getErrorCode());
        // Three calls come back: the two from the set-up plus the one dated 3000.
        assertEquals(ErrorCode.SUCCESS, t.restoreAndCheck(3).getErrorCode());
    }

    /** A client not signed in goes through a parcel without OAuth data, and what follows it stays in step. */
    @Test
    public void aClientNotSignedInComesBackFromItsParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new BoxAndroidClient("key", "secret"), 0);
        // A string written after the client must read back unchanged, so reading the client
        // consumed exactly what writing it produced.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        BoxAndroidClient client = parcel.readParcelable(BoxAndroidClient.class.getClassLoader());
        assertEquals("next", parcel.readString());
        try {
            client.e();
            fail("OAuth data came back");
        } catch (com.box.a.d.a e) {
            // not signed in, as before
        }
    }
}
