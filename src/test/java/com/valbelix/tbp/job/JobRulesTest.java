package com.valbelix.tbp.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import standin.device.CallLogStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobRulesTest {

    /** A call log whose first read finds the user cancelling the running job. */
    public static class CancellingCallLog extends CallLogStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Cancels whatever job the app holds as current, from inside that job's own read, so
            // the cancel lands while the backup is under way; the rows are still returned, so only
            // the cancel can stop the copy.
            JobServiceHelper.cancelJob(getContext(), ApplicationInstance.getInstance().getJobId());
            return super.query(uri, projection, selection, args, sort);
        }
    }

    /**
     * Returns the first detail row of the job; the jobs here hold only the call-log module, so
     * that row is the module's result.
     */
    private static JobEntryDetail detail(JobTestSupport t, JobEntry job) {
        return ApplicationInstance.getInstance().getJobDetailsDbHelper(t.context).queryByJobId(job.getId()).get(0);
    }

    @Test
    public void aSecondBackupTakesOnlyCallsNewerThanTheLast() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        t.addCall("5551002", 2000L, CallLog.Calls.OUTGOING_TYPE);
        t.run(t.newJob(JobEntry.Type.BACKUP));

        // No call is newer than 2000 any more, so the module reports DATA_UNAVAILABLE with a count
        // of 0, while the job as a whole still succeeds.
        JobEntry again = t.run(t.newJob(JobEntry.Type.BACKUP));
        assertEquals(ErrorCode.SUCCESS, again.getErrorCode());
        assertEquals(ErrorCode.DATA_UNAVAILABLE, detail(t, again).getErrorCode());
        assertEquals(0, detail(t, again).getCount());

        t.addCall("5551003", 3000L, CallLog.Calls.MISSED_TYPE);
        // Only the call dated 3000 is newer than the last backup, so the total is 1, not 3.
        JobEntry third = t.run(t.newJob(JobEntry.Type.BACKUP));
        assertEquals(ErrorCode.SUCCESS, third.getErrorCode());
        assertEquals(1, detail(t, third).getTotalCount());
    }

    @Test
    public void aJobCancelledWhileItRunsEndsUserCancelAndTheNextOneRuns() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Robolectric.setupContentProvider(CancellingCallLog.class, CallLog.AUTHORITY);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);

        JobEntry cancelled = t.run(t.newJob(JobEntry.Type.BACKUP));
        assertEquals(ErrorCode.USER_CANCEL, cancelled.getErrorCode());
        assertEquals(JobEntry.Status.STOPPED, cancelled.getStatus());
        // A cancelled job is not kept as the current one, unlike the insufficient-storage case
        // below, so it is not resumed later.
        assertEquals(-1, ApplicationInstance.getInstance().getJobId());
        assertFalse(new File(t.callLogFolder(cancelled), "entry.tbp").exists());

        // The cancel reached the SD card while it copied nothing; the next job still copies.
        Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
        JobEntry next = t.run(t.newJob(JobEntry.Type.BACKUP));
        assertEquals(ErrorCode.SUCCESS, next.getErrorCode());
        assertEquals(true, new File(t.callLogFolder(next), "entry.tbp").exists());
    }

    @Test
    public void aServiceStoppedBeforeItsTaskRunsLetsTheWakeLockGo() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        // Starts the job without run(), so that the service can be driven by hand with an executor
        // that drops its task.
        JobServiceHelper.startJob(t.context, ApplicationInstance.getInstance().getJobDbHelper(t.context)
                .insert(t.newJob(JobEntry.Type.BACKUP)));
        // Discards every AsyncTask the service hands over, so the service is destroyed while its
        // task never runs; the wake lock must be released all the same.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildService(JobService.class, shadowOf(t.context).getNextStartedService())
                .create().startCommand(0, 1).destroy();
        // Lets the work posted to the main thread run before the lock is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aBackupLargerThanTheFreeSpaceStopsAndStaysPending() throws Exception {
        // With zero free blocks, any backup is larger than the free space.
        JobTestSupport t = new JobTestSupport(0);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);

        JobEntry job = t.run(t.newJob(JobEntry.Type.BACKUP));
        assertEquals(ErrorCode.INSUFFICIENT_STORAGE, job.getErrorCode());
        assertEquals(JobEntry.Status.STOPPED, job.getStatus());
        // The job id stays set as the current job, so the job remains pending and can be resumed
        // later instead of being dropped.
        assertEquals(job.getId(), ApplicationInstance.getInstance().getJobId());
        assertFalse(new File(t.callLogFolder(job), "entry.tbp").exists());
    }
}
