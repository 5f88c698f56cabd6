/*
 * Backs up four call-log rows to the SD card and restores them, using JobTestSupport for set-up
 * and for running each job. It checks the job row, its detail row, the last local broadcast, the
 * notification and the restored rows. The restore uses the same JobTestSupport as the backup, so
 * it finds the files the backup wrote only because it copies the backup's device name.
 */
package com.valbelix.tbp.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallLogBackupRestoreTest {

    @Test
    public void callLogGoesToTheSdCardAndComesBack() throws Exception {
        // 10000 free blocks out of the 100000 registered is room enough for the backup;
        // JobRulesTest passes 0 to force the storage failure.
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        t.addCall("5551002", 2000L, CallLog.Calls.OUTGOING_TYPE);
        t.addCall("5551003", 3000L, CallLog.Calls.MISSED_TYPE);
        // A call from a withheld number has none.
        t.addCall(null, 500L, CallLog.Calls.INCOMING_TYPE);
        // Collects the job_data extra of every event the job service broadcasts locally; only the
        // last one is checked, and it must carry the final result.
        final List<String> events = new ArrayList<String>();
        LocalBroadcastManager.getInstance(t.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("job_data"));
            }
        }, new IntentFilter("com.valbelix.jobservice.events"));

        // run() returns only after the job is over, because JobTestSupport makes the job's
        // background task run on this thread.
        JobEntry backup = t.run(t.newJob(JobEntry.Type.BACKUP));

        assertEquals(ErrorCode.SUCCESS, backup.getErrorCode());
        assertEquals(JobEntry.State.FINISH, backup.getState());
        assertEquals(JobEntry.Status.COMPLETED, backup.getStatus());
        // The file sits under trubackup/<device name>/data/Call Log in the SD card root, the path
        // callLogFolder builds.
        assertTrue(new File(t.callLogFolder(backup), "entry.tbp").length() > 0);
        JobEntryDetail detail = ApplicationInstance.getInstance().getJobDetailsDbHelper(t.context)
                .queryByJobId(backup.getId()).get(0);
        // Four rows are counted and copied, so the row with a null number is kept like the others.
        assertEquals(4, detail.getTotalCount());
        assertEquals(4, detail.getCount());
        assertEquals(ErrorCode.SUCCESS, detail.getErrorCode());
        // -1 means no job is left as the current one after a success; after a storage failure
        // JobRulesTest expects the job's id to stay there.
        assertEquals(-1, ApplicationInstance.getInstance().getJobId());
        // The event is JSON; parsing it back into a JobEntry lets the test read its error code.
        JobEntry lastEvent = (JobEntry) MarshalUtils.fromJson(events.get(events.size() - 1), JobEntry.class);
        assertEquals(ErrorCode.SUCCESS, lastEvent.getErrorCode());
        NotificationManager notifications = (NotificationManager) t.context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        // Empties the call log, so any row counted after the restore can only have come from
        // entry.tbp.
        t.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        JobEntry restore = t.newJob(JobEntry.Type.RESTORE);
        // The restore looks for the backup under the folder named after the device, so it must
        // carry the backup job's device name.
        restore.setDeviceName(backup.getDeviceName());
        restore = t.run(restore);

        assertEquals(ErrorCode.SUCCESS, restore.getErrorCode());
        // Sorted by DATE ascending, the rows come back in the order 500, 1000, 2000, 3000, so the
        // last is the missed call from 5551003.
        Cursor calls = t.context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE);
        assertEquals(4, calls.getCount());
        calls.moveToLast();
        assertEquals("5551003", calls.getString(0));
        assertEquals(CallLog.Calls.MISSED_TYPE, calls.getInt(1));
        calls.close();
    }
}
