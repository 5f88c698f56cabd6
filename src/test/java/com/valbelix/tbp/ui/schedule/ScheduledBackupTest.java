/*
 * Checks the alarm side of schedules. weeklyNow saves a weekly schedule for the current minute and
 * arms it through Scheduler.setAlarm, and fire delivers that alarm. The tests then run the
 * JobService it starts by hand. On the matching day, exactly one successful backup of both
 * categories results, with a detail per category and a folder on the card. On a different day, or
 * for a deleted schedule, no service starts and no job is written.
 */
package com.valbelix.tbp.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.incrementalbackup2.Scheduler;
import com.valbelix.tbp.job.JobService;
import com.valbelix.tbp.job.JobTestSupport;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The alarm side of schedules: incrementalbackup2.Scheduler as the system calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduledBackupTest {
    /**
     * Two categories, each with the "*" filter; the job the alarm creates must carry this text
     * unchanged.
     */
    private static final String TWO_CATEGORIES = "[{\"appmodel\":\"Call Log\",\"filters\":{\"data\":\"*\"}},"
            + "{\"appmodel\":\"Calendar\",\"filters\":{\"data\":\"*\"}}]";

    /** A weekly schedule on the given day at this minute, saved and armed as NewScheduleOptions does. */
    private static Schedule weeklyNow(JobTestSupport t, Calendar now, int day) throws Exception {
        // The day uses Calendar.DAY_OF_WEEK numbering. The id from the insert is set on the
        // schedule because the armed alarm carries it as schedule_id, and fire finds the alarm by
        // it.
        Schedule schedule = new Schedule();
        schedule.setFrequencyType(Schedule.Type.WEEKLY);
        schedule.setDay(day);
        schedule.setHour(now.get(Calendar.HOUR_OF_DAY));
        schedule.setMinute(now.get(Calendar.MINUTE));
        schedule.setCreatedDate(now.getTimeInMillis());
        schedule.setJobData(TWO_CATEGORIES);
        ScheduleTblHelper helper = new ScheduleTblHelper(t.context);
        schedule.setId(helper.insertSchedule(schedule));
        helper.close();
        Scheduler.setAlarm(t.context, schedule);
        return schedule;
    }

    /** Now, early enough in its minute that the alarm is handled within it. */

    private static void fire(JobTestSupport t, long scheduleId) {
        AlarmManager alarms = (AlarmManager) t.context.getSystemService(android.content.Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("schedule_id", -1) == scheduleId) {
                shadowOf(alarms).fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm for schedule " + scheduleId);
    }

    @Test
    public void whenItsAlarmFiresAtItsTimeABackupOfItsCategoriesRuns() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        t.addCall("5551002", 2000L, CallLog.Calls.OUTGOING_TYPE);
        // Hour and minute come from JobTestSupport.now(), so the alarm fires within the minute the
        // schedule names.
        Calendar now = JobTestSupport.now();
        Schedule schedule = weeklyNow(t, now, now.get(Calendar.DAY_OF_WEEK));

        fire(t, schedule.getId());
        Intent started = shadowOf(t.context).getNextStartedService();
        Robolectric.buildService(JobService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ApplicationInstance app = ApplicationInstance.getInstance();
        List<JobEntry> jobs = app.getJobDbHelper(t.context).getJobEntries(10);
        assertEquals(1, jobs.size());
        JobEntry job = jobs.get(0);
        assertEquals(JobEntry.Type.BACKUP, job.getType());
        assertEquals(TWO_CATEGORIES, job.getJobData());
        assertEquals(ErrorCode.SUCCESS, job.getErrorCode());
        Set<String> done = new HashSet<String>();
        // Each category leaves a job detail, and the set of their names must be exactly the two
        // categories.
        for (JobEntryDetail detail : app.getJobDetailsDbHelper(t.context).queryByJobId(job.getId())) {
            done.add(detail.getAppModel());
        }
        assertEquals(Set.of("Call Log", "Calendar"), done);
        assertTrue(new File(t.root, "trubackup/" + job.getDeviceName() + "/data/Call Log").isDirectory());
    }

    @Test
    public void anAlarmOnAnotherDayOrOfADeletedScheduleStartsNoJob() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Calendar now = JobTestSupport.now();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and % 7 + 1 gives the next day,
        // wrapping Saturday to Sunday: 7 % 7 + 1 = 1.
        Schedule tomorrow = weeklyNow(t, now, now.get(Calendar.DAY_OF_WEEK) % 7 + 1);
        fire(t, tomorrow.getId());
        assertNull(shadowOf(t.context).getNextStartedService());

        Schedule today = weeklyNow(t, now, now.get(Calendar.DAY_OF_WEEK));
        // Deleting the row after arming leaves its alarm set, so firing it must find the schedule
        // gone and start nothing.
        new ScheduleTblHelper(t.context).deleteScheduleById(today.getId());
        fire(t, today.getId());
        assertNull(shadowOf(t.context).getNextStartedService());
        // Neither alarm may leave a job row.
        assertTrue(ApplicationInstance.getInstance().getJobDbHelper(t.context).getJobEntries(10).isEmpty());
    }
}
