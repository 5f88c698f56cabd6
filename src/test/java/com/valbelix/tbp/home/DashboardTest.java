/*
 * Drives the Dashboard activity under Robolectric: its start-up checks, its media box dialog, its
 * navigation buttons and menu, and the progress dialog of a running job. Each test builds
 * JobTestSupport first, then sets up the activity. Opened screens are read back one by one from
 * the shadow activity's started-activity queue. The first started activity is drained by calling
 * next() once, so later assertions see only the screens the clicks opened.
 */
package com.valbelix.tbp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.incrementalbackup2.Scheduler;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.media.box.BoxConfig;
import com.valbelix.tbp.ui.about.About;
import com.valbelix.tbp.ui.backup.Backup;
import com.valbelix.tbp.ui.mydevices.MyDevices;
import com.valbelix.tbp.ui.restore.Restore;
import com.valbelix.tbp.ui.schedule.Schedules;
import com.valbelix.tbp.ui.settings.Prefs;
import com.valbelix.tbp.ui.update.UpdateTruBackup;
import com.valbelix.tbp.ui.viewstatus.ViewStatus;
import com.valbelix.tbp.ui.viewstatus.details2.ViewStatusDetails;
import com.valbelix.tbp.ui.widget.common.CustomDialogMedia;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Takes the next started activity off the queue and returns its class name, or null when
     * nothing was started. Each call consumes one entry.
     */
    private static String next(Dashboard dashboard) {
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void unlicensedStartShowsTheBannerAndOpensTheUpgradeScreenOnce() throws Exception {
        new JobTestSupport(50000);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bannerLayout).getVisibility());
        // With no licence, the start both shows the banner and opens the upgrade screen.
        assertEquals(UpdateTruBackup.class.getName(), next(dashboard));
        // the start arms the five-minute tick that retries a pending job
        AlarmManager alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        assertEquals(Scheduler.ACTION_ALARM_EVENT_X_MINS,
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        // Pausing and resuming must not queue the upgrade screen again, which the null from next()
        // confirms.
        controller.pause().resume();
        assertNull(next(dashboard));
    }

    @Test
    public void withoutMediaBackupOffersEveryMediaBoxIncluded() throws Exception {
        new JobTestSupport(50000);
        // An empty media setting is what makes all four media boxes appear in the dialog.
        ApplicationInstance.getInstance().setMedia("");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        next(dashboard);
        dashboard.findViewById(R.id.imageA).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogMedia);
        GridView grid = (GridView) dialog.findViewById(R.id.listview);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking position 3, the last of the four items, is expected to open BoxConfig.
        grid.performItemClick(null, 3, 3);
        assertEquals(BoxConfig.class.getName(), next(dashboard));
    }

    @Test
    public void eachButtonAndMenuItemOpensItsScreen() throws Exception {
        JobTestSupport support = new JobTestSupport(50000);
        // one device has a backup on the SD card
        new java.io.File(support.root, "trubackup/" + support.newJob(JobEntry.Type.BACKUP).getDeviceName()).mkdirs();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        next(dashboard);
        // The two arrays pair up by index, so buttons[i] must open screens[i]. Both arrays must
        // grow together.
        int[] buttons = { R.id.imageA, R.id.imageC, R.id.imageD, R.id.headerLayout, R.id.imageB };
        Class<?>[] screens = { Backup.class, Schedules.class, MyDevices.class, ViewStatus.class, Restore.class };
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // The looper is idled after each click because a screen may be opened from posted
            // work, not directly in the click.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), next(dashboard));
        }
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.action_settings));
        assertEquals(Prefs.class.getName(), next(dashboard));
        // The About item is clicked by its numeric id 3004, which is not taken from R.id.
        assertTrue(shadowOf(dashboard).clickMenuItem(3004));
        assertEquals(About.class.getName(), next(dashboard));
    }

    @Test
    public void runningJobShowsItsProgressAndOpenShowsItsDetails() throws Exception {
        JobTestSupport support = new JobTestSupport(50000);
        JobEntry job = support.newJob(JobEntry.Type.BACKUP);
        job.setState(JobEntry.State.UPLOAD);
        job.setStatus(JobEntry.Status.RUNNING);
        // The job is inserted through the same helper the dashboard uses, and its id is set as the
        // current job. This is how the dashboard finds a running job to show.
        long id = ApplicationInstance.getInstance().getJobDbHelper(support.context).insert(job);
        ApplicationInstance.getInstance().setJobId(id);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Lets delayed main-looper work up to two seconds ahead run, so the progress dialog has
        // been shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProgressDialog progress = dashboard.progressDialog;
        assertTrue(progress.isShowing());
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ViewStatusDetails.class.getName(), details.getComponent().getClassName());
        // The details screen gets the job's row id as the "job_id" extra. The default of -1 would
        // show a missing extra.
        assertEquals(id, details.getLongExtra("job_id", -1));
    }
}
