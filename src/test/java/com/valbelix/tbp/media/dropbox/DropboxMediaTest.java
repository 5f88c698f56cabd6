package com.valbelix.tbp.media.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import com.dropbox.client2.android.AuthActivity;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaTestSupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DropboxMediaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signInBackUpAndRestore() throws Exception {
        File store = tmp.newFolder("dropbox");
        System.setProperty("dropbox.standin.root", store.getPath());
        MediaTestSupport t = new MediaTestSupport();

        // Position 0 in the media choice opens the Dropbox config screen.
        ActivityController<DropboxConfig> screen = Robolectric.buildActivity(DropboxConfig.class, t.choose(0)).setup();
        DropboxConfig config = screen.get();
        t.idle();
        Button action = (Button) config.findViewById(R.id.GenericConfigAction);
        // Before sign-in, the action button offers to authenticate.
        assertEquals(config.getString(R.string.button_authenticate), action.getText().toString());
        action.performClick();
        // Creating the auth activity from the intent the button started completes the sign-in;
        // resume then shows the account.
        Robolectric.buildActivity(AuthActivity.class, shadowOf(t.context).getNextStartedActivity()).create();
        screen.pause().resume();
        t.idle();
        // The title shows the account's name and the detail its quota.
        assertEquals("dropbox", ((TextView) config.findViewById(R.id.DropboxConfigTitle)).getText().toString());
        assertTrue(((TextView) config.findViewById(R.id.DropboxConfigDetail)).getText().toString().contains(" used of "));
        // Cancel only closes the screen; Dropbox stays the chosen media.
        config.findViewById(R.id.GenericConfigCancel).performClick();
        assertTrue(config.isFinishing());
        assertEquals("DROPBOX", ApplicationInstance.getInstance().getMedia());

        assertEquals(ErrorCode.SUCCESS, t.run(JobEntry.Type.BACKUP).getErrorCode());
        // On Dropbox the device folder sits directly under the store, with no files/truBackup
        // prefix as on Box.
        File session = new File(store, t.device + "/data");
        assertTrue(new File(session, "Call Log/entry.tbp").length() > 0);
        assertEquals(1, new File(session, "Photos/files").list().length);
        // Two calls come back, both from MediaTestSupport.
        assertEquals(ErrorCode.SUCCESS, t.restoreAndCheck(2).getErrorCode());
    }

    /** The user cancels while a large file is on its way: the transfer is aborted, nothing is stored. */
    @Test
    public void aCancelAbortsTheUploadUnderWay() throws Exception {
        File store = tmp.newFolder("dropbox");
        System.setProperty("dropbox.standin.root", store.getPath());
        // Built only for its set-up; the upload below never runs a job.
        new MediaTestSupport();
        final DropboxMediaManagerImpl manager = new DropboxMediaManagerImpl(ApplicationInstance.getInstance().getContext());
        manager.setCredentials("key", "secret");
        // The IN_PROGRESS status lets the upload run; setting USER_CANCEL later is what makes it
        // fail with that code.
        manager.setStatus(ErrorCode.IN_PROGRESS);
        final File video = tmp.newFile("video.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // A sparse file of 256 << 20 = 268435456 bytes, large enough that the upload is still
            // running when the cancel comes.
            file.setLength(256L << 20);
        }
        FutureTask<Boolean> upload = new FutureTask<Boolean>(() -> manager.upload(video.getPath(), "/phone/data/Videos/files/video.mp4"));
        new Thread(upload).start();
        // Spins until the chunked uploader exists, so the cancel hits a transfer under way; it
        // spins forever if the upload never starts one.
        while (manager.chunkedUploader == null) {
            Thread.yield();
        }
        // What JobServiceHelper.cancelJob does to the media.
        manager.cancelTransfer();
        manager.setStatus(ErrorCode.USER_CANCEL);
        try {
            // The upload's MediaException arrives as the cause of an ExecutionException.
            upload.get();
            fail("the upload went on");
        } catch (ExecutionException e) {
            assertEquals(ErrorCode.USER_CANCEL, ((MediaException) e.getCause()).getErrorCode());
        }
        // Nothing is left at the target path in the store.
        assertFalse(new File(store, "phone/data/Videos/files/video.mp4").exists());
    }
}
