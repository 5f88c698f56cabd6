/*
 * Exercises JobDbHelper and JobDetailsDbHelper against the app's real SQLite tables through
 * Robolectric. The first test inserts two jobs, gives one of them two detail rows and the other
 * one, then updates both the job and one detail. It checks that each change lands only on its own
 * row. The second test writes the raw column values of a cancel and reads them back through the
 * typed getters.
 */
package com.valbelix.tbp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobDbHelperTest {

    /**
     * A single application context serves both helpers, so they open the same database file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A job as the backup screen and the scheduler create it: only these five fields are set. */
    private static JobEntry newBackup() {
        JobEntry entry = new JobEntry();
        entry.setSessionId("data");
        entry.setDeviceName("Acme Phone_P_0a1b");
        entry.setState(JobEntry.State.WAIT);
        entry.setType(JobEntry.Type.BACKUP);
        entry.setJobData("[{\"appmodel\":\"Contacts\",\"filters\":{\"data\":\"*\"}}]");
        return entry;
    }

    @Test
    public void jobWithTwoDetailsIsStoredFoundAndUpdated() {
        JobDbHelper jobs = new JobDbHelper(context);
        JobDetailsDbHelper details = new JobDetailsDbHelper(context);

        long id = jobs.insert(newBackup());
        assertTrue(id > 0);
        long otherId = jobs.insert(newBackup());

        // The detail for otherId is there so the later queryByJobId(id) count of 2 proves the
        // filter excludes rows of other jobs.
        long contactsId = details.insert(new JobEntryDetail(id, "Contacts", JobEntry.State.WAIT));
        details.insert(new JobEntryDetail(id, "SMS", JobEntry.State.WAIT));
        details.insert(new JobEntryDetail(otherId, "Music", JobEntry.State.WAIT));

        JobEntry found = jobs.getJobEntry(id);
        assertEquals(JobEntry.State.WAIT, found.getState());
        assertEquals(JobEntry.Type.BACKUP, found.getType());
        // A fresh job with no error code set reads back as IN_PROGRESS, so that value acts as the
        // stored default.
        assertEquals(ErrorCode.IN_PROGRESS, found.getErrorCode());
        assertTrue(found.getCreateDate() > 0);
        assertEquals(2, details.queryByJobId(id).size());

        found.setState(JobEntry.State.UPLOAD);
        found.setStatus(JobEntry.Status.RUNNING);
        found.setTotalSize(2048);
        // update returns the number of rows changed, so 1 means only the row with this id was
        // touched.
        assertEquals(1, jobs.update(found));
        JobEntryDetail sms = details.findByJobAndModel(id, "SMS");
        sms.setCount(3);
        sms.setTotalCount(5);
        sms.setState(JobEntry.State.FINISH);
        assertEquals(1, details.update(sms));

        JobEntry updated = jobs.findEntry(id);
        assertEquals(JobEntry.State.UPLOAD, updated.getState());
        assertEquals(JobEntry.Status.RUNNING, updated.getStatus());
        assertEquals(2048, updated.getTotalSize());
        // The second job keeps WAIT, which shows update matches by id and not by content, since
        // both jobs were inserted with identical fields.
        assertEquals(JobEntry.State.WAIT, jobs.findEntry(otherId).getState());
        List<JobEntryDetail> rows = details.queryByJobId(id);
        for (JobEntryDetail row : rows) {
            if (row.getId() == contactsId) {
                assertEquals(JobEntry.State.WAIT, row.getState());
                assertEquals(0, row.getCount());
            } else {
                assertEquals(JobEntry.State.FINISH, row.getState());
                assertEquals(3, row.getCount());
                assertEquals(5, row.getTotalCount());
            }
        }
        // With a limit of 100, the first entry returned is the later insert, so getJobEntries
        // lists the newest job first.
        assertEquals(otherId, jobs.getJobEntries(100).get(0).getId());
        // An id past the last insert matches no row, and getJobEntry returns null for it.
        assertNull(jobs.getJobEntry(otherId + 1));
    }

    @Test
    public void errorCodeReadsTheCancelThatJobServiceHelperWrites() {
        JobDbHelper jobs = new JobDbHelper(context);
        long id = jobs.insert(newBackup());
        assertEquals(ErrorCode.IN_PROGRESS, jobs.getJobErrorCode(id));
        assertTrue(!jobs.isCancelled(id));

        // the values JobServiceHelper.cancelJob writes
        ContentValues values = new ContentValues();
        values.put("state", JobEntry.State.CANCEL.toString());
        values.put("status", JobEntry.Status.STOPPED.toString());
        values.put("error_code", ErrorCode.USER_CANCEL.toString());
        values.put("modified_date", System.currentTimeMillis());
        // The column names here are plain strings ("state", "status", "error_code",
        // "modified_date"). If the table's columns are renamed, this test must be changed with
        // them.
        assertEquals(1, jobs.updateValues(values, id));

        assertEquals(ErrorCode.USER_CANCEL, jobs.getJobErrorCode(id));
        // isCancelled reads the state that was just written as CANCEL, not the error code alone.
        assertTrue(jobs.isCancelled(id));
        assertEquals(JobEntry.Status.STOPPED, jobs.getJobEntry(id).getStatus());
    }
}
