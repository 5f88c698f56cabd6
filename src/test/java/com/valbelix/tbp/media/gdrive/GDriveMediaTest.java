package com.valbelix.tbp.media.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.host.DriveStandin;
import com.valbelix.tbp.media.MediaException;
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
public class GDriveMediaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickAccountBackUpAndRestore() throws Exception {
        if (System.getProperty("gdrive.standin.url") == null) {
            System.setProperty("gdrive.standin.dir", tmp.newFolder("gdrive").getPath());
        }
        DriveStandin.start();
        MediaTestSupport t = new MediaTestSupport();
        shadowOf(AccountManager.get(t.context)).addAccount(new Account("user@example.com", "com.google"));

        // t.choose(2) supplies the launch intent, and setup() takes the screen through create,
        // start and resume before any click.
        ActivityController<GDriveConfig> screen = Robolectric.buildActivity(GDriveConfig.class, t.choose(2)).setup();
        GDriveConfig config = screen.get();
        t.idle();
        config.findViewById(R.id.primaryButton).performClick();
        // The account chooser the primary button starts is answered as if the user picked the
        // account added above.
        ShadowActivity.IntentForResult chooser = shadowOf(config).getNextStartedActivityForResult();
        shadowOf(config).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        // The pause and resume, followed by idling the looper, come before the message and detail
        // texts are read, so the screen shows the account returned by the chooser.
        screen.pause().resume();
        t.idle();
        assertEquals("user@example.com", ((TextView) config.findViewById(R.id.messageText)).getText().toString());
        assertTrue(((TextView) config.findViewById(R.id.detailText)).getText().toString().contains(" used of "));
        // The secondary button must both finish the screen and leave Google Drive as the
        // application's media.
        config.findViewById(R.id.secondaryButton).performClick();
        assertTrue(config.isFinishing());
        assertEquals("GOOGLE DRIVE", ApplicationInstance.getInstance().getMedia());

        assertEquals(ErrorCode.SUCCESS, t.run(JobEntry.Type.BACKUP).getErrorCode());
        File session = new File(System.getProperty("gdrive.standin.dir"), "truBackup/" + t.device + "/data");
        assertTrue(new File(session, "Call Log/entry.tbp").length() > 0);
        assertEquals(1, new File(session, "Photos/files").list().length);
        assertEquals(ErrorCode.SUCCESS, t.restoreAndCheck(2).getErrorCode());

        // With Drive out of reach, listing the device's sessions fails instead of finding none.
        String url = System.getProperty("gdrive.standin.url");
        System.setProperty("gdrive.standin.url", "http://127.0.0.1:1/");
        GDriveMediaManagerImpl offline = new GDriveMediaManagerImpl(t.context);
        System.setProperty("gdrive.standin.url", url);
        try {
            offline.list("/" + t.device);
            fail("listed while offline");
        } catch (MediaException e) {
            // Expecting NETWORK_FAILED rather than an empty listing means an unreachable Drive is
            // never taken for a device with no sessions.
            assertEquals(ErrorCode.NETWORK_FAILED, e.getErrorCode());
        }
    }
}
