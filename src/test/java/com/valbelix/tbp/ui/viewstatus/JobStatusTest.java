/*
 * Robolectric tests of the job list (ViewStatus) and the per-job details screen
 * (ViewStatusDetails). Jobs come from a real backup run or from rows inserted through
 * ApplicationInstance's database helpers, with each insert's id set back on the entry so that
 * details, intents and events refer to it. rowsOf waits for the fragment lists, which load off the
 * main thread. The tests then read adapter rows, send the local broadcasts the job service would
 * send, and confirm cancel dialogs, idling the main looper so that posted work runs before the
 * asserts.
 */
package com.valbelix.tbp.ui.viewstatus;

import static com.valbelix.tbp.job.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.viewstatus.details2.ViewStatusDetails;
import com.valbelix.tbp.util.MarshalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobStatusTest {

    /** The lists load on the support library's own worker threads: wait for their rows. */
    private static ListAdapter rowsOf(FragmentActivity activity, int containerId) throws Exception {
        // A one-element array, because the lambda may only capture an effectively final local; it
        // keeps the fragment found by the last poll.
        ListFragment[] list = new ListFragment[1];
        // The wait ends only when the fragment, its adapter and at least one row all exist, so an
        // empty list never satisfies it.
        waitFor(() -> (list[0] = (ListFragment) activity.getSupportFragmentManager().findFragmentById(containerId)) != null
                && list[0].getListAdapter() != null && list[0].getListAdapter().getCount() > 0);
        return list[0].getListAdapter();
    }

    private static String text(View view, int id) {
        // Throws if the id is missing from the view or does not name a TextView, which fails the
        // test at that point.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static FragmentActivity openDetails(long jobId) {
        // The id goes in as a long extra; the details screen for an id that was never stored is
        // covered by the last test.
        Intent intent = new Intent().putExtra("job_id", jobId);
        return Robolectric.buildActivity(ViewStatusDetails.class, intent).setup().get();
    }

    @Test
    public void afterABackupJobStatusListsItAndItsDetailsShowTheCategoriesWithCounts() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        t.addCall("5551002", 2000L, CallLog.Calls.OUTGOING_TYPE);
        t.addCall("5551003", 3000L, CallLog.Calls.MISSED_TYPE);
        // Three calls of different types, so the Call Log category below is expected to read 3 of
        // 3.
        JobEntry backup = t.run(t.newJob(JobEntry.Type.BACKUP));

        ViewStatus status = Robolectric.buildActivity(ViewStatus.class).setup().get();
        ListAdapter jobs = rowsOf(status, android.R.id.content);
        assertEquals(1, jobs.getCount());
        View row = jobs.getView(0, null, null);
        assertEquals("Backup Completed", text(row, R.id.cell_job_status_title));

        row.findViewById(R.id.cell_job_status_container).performClick();
        Intent opened = shadowOf(status).getNextStartedActivity();
        assertEquals(ViewStatusDetails.class.getName(), opened.getComponent().getClassName());
        // The -1 default tells a missing extra apart from any real job id.
        assertEquals(backup.getId(), opened.getLongExtra("job_id", -1));

        // The details screen is built from the exact intent the click produced, so the job_id it
        // reads is the one just checked.
        FragmentActivity details = Robolectric.buildActivity(ViewStatusDetails.class, opened).setup().get();
        View category = rowsOf(details, R.id.jobItemListView).getView(0, null, null);
        assertEquals("Call Log", text(category, R.id.jobstatus_title));
        assertEquals("3/ 3", text(category, R.id.jobstatus_subtitle));
        assertEquals("Backup Completed", text(details.getWindow().getDecorView(), R.id.statusText));
    }

    @Test
    public void detailsListACategoryWithoutAnIconAndTheCategoriesAfterIt() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        ApplicationInstance app = ApplicationInstance.getInstance();
        JobEntry job = t.newJob(JobEntry.Type.RESTORE);
        // insert returns the new row id; it is set on the job so that both detail rows are keyed
        // to it.
        job.setId(app.getJobDbHelper(t.context).insert(job));
        for (String category : new String[] {"MMS", "Call Log"}) {
            JobEntryDetail detail = new JobEntryDetail(job.getId(), category, JobEntry.State.FINISH);
            detail.setErrorCode(ErrorCode.SUCCESS);
            app.getJobDetailsDbHelper(t.context).insert(detail);
        }
        // Only the row count is asserted: the MMS row, inserted first, must not keep the Call Log
        // row after it off the list.
        assertEquals(2, rowsOf(openDetails(job.getId()), R.id.jobItemListView).getCount());
    }

    @Test
    public void aRunningJobsDetailsFollowItsEventsAndCancelEndsItUserCancel() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        ApplicationInstance app = ApplicationInstance.getInstance();
        JobEntry job = t.newJob(JobEntry.Type.BACKUP);
        job.setStatus(JobEntry.Status.RUNNING);
        job.setErrorCode(ErrorCode.IN_PROGRESS);
        job.setId(app.getJobDbHelper(t.context).insert(job));
        JobEntryDetail calls = new JobEntryDetail(job.getId(), "Call Log", JobEntry.State.WAIT);
        calls.setTotalCount(4);
        calls.setErrorCode(ErrorCode.IN_PROGRESS);
        // The job is stored as RUNNING with IN_PROGRESS, and its Call Log detail waits with a
        // total of 4. The ids are set back so that the events below match these rows.
        calls.setId(app.getJobDetailsDbHelper(t.context).insert(calls));

        FragmentActivity details = openDetails(job.getId());
        ListAdapter rows = rowsOf(details, R.id.jobItemListView);
        View header = details.getWindow().getDecorView();
        assertEquals("Backup Running", text(header, R.id.statusText));

        // The events the job service sends while the job runs.
        LocalBroadcastManager events = LocalBroadcastManager.getInstance(t.context);
        // Detail event: a count of 2 against the total of 4 is expected as 2/ 4. Job event: 512 of
        // 2048 bytes is 25%.
        calls.setCount(2);
        events.sendBroadcast(new Intent("com.valbelix.jobservice.events.details")
                .putExtra("job_data", MarshalUtils.toJson(calls)));
        job.setTotalSize(2048);
        job.setCurrentSize(512);
        events.sendBroadcast(new Intent("com.valbelix.jobservice.events").putExtra("job_data", MarshalUtils.toJson(job)));
        // LocalBroadcastManager delivers on the main looper, so idling is needed before the views
        // reflect the events.
        ShadowLooper.idleMainLooper();
        assertEquals("2/ 4", ((ListItem) rows.getItem(0)).getSecondLine());
        assertTrue(text(header, R.id.percentText).endsWith("(25%)"));

        // Another job's event leaves this job's header alone.
        JobEntry other = t.newJob(JobEntry.Type.RESTORE);
        // A different id with COMPLETED status: the header still reads Backup Running, so the
        // screen takes events only for its own job.
        other.setId(job.getId() + 1);
        other.setStatus(JobEntry.Status.COMPLETED);
        other.setErrorCode(ErrorCode.SUCCESS);
        events.sendBroadcast(new Intent("com.valbelix.jobservice.events").putExtra("job_data", MarshalUtils.toJson(other)));
        ShadowLooper.idleMainLooper();
        assertEquals("Backup Running", text(header, R.id.statusText));

        // The cancel menu item opens a confirmation dialog; only its positive button, after the
        // looper runs, writes USER_CANCEL and the CANCEL state.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancel));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        JobEntry after = app.getJobDbHelper(t.context).getJobEntry(job.getId());
        assertEquals(ErrorCode.USER_CANCEL, after.getErrorCode());
        assertEquals(JobEntry.State.CANCEL, after.getState());
    }

    @Test
    public void longPressCancelEndsTheRunningJobUserCancel() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        ApplicationInstance app = ApplicationInstance.getInstance();
        JobEntry done = t.newJob(JobEntry.Type.BACKUP);
        done.setStatus(JobEntry.Status.COMPLETED);
        done.setTotalSize(2048);
        // The finished job goes in first and its id is not kept; only the running job's id is set
        // back and registered through setJobId.
        app.getJobDbHelper(t.context).insert(done);
        JobEntry job = t.newJob(JobEntry.Type.BACKUP);
        job.setStatus(JobEntry.Status.RUNNING);
        job.setErrorCode(ErrorCode.IN_PROGRESS);
        job.setId(app.getJobDbHelper(t.context).insert(job));
        app.setJobId(job.getId());

        ViewStatus status = Robolectric.buildActivity(ViewStatus.class).setup().get();
        ListAdapter rows = rowsOf(status, android.R.id.content);
        // the running job has no size yet: a row recycled from the finished job shows none
        assertEquals("", text(rows.getView(0, rows.getView(1, null, null), null), R.id.cell_job_status_status));
        ListView list = ((ListFragment) status.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        // An unlaid ListView has no child views, so it is measured and laid out at 480 by 800
        // before getChildAt(0) is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.cell_job_status_container).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the long-press menu is taken as cancel; confirming it must leave
        // USER_CANCEL on the running job.
        shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ErrorCode.USER_CANCEL, app.getJobDbHelper(t.context).getJobErrorCode(job.getId()));
    }

    @Test
    public void detailsOfAJobThatIsGoneCloseInsteadOfCrashing() throws Exception {
        new JobTestSupport(10000);
        Intent intent = new Intent().putExtra("job_id", 4242L);
        // Id 4242 was never inserted, and only create() runs: the screen must already be finishing
        // rather than throw.
        assertTrue(Robolectric.buildActivity(ViewStatusDetails.class, intent).create().get().isFinishing());
    }
}
