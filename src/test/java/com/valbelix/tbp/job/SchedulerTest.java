/*
 * Checks the alarm scheduler against schedules stored with ScheduleTblHelper. Setting alarms for
 * all schedules must give each schedule its own exact alarm. A due alarm that arrives while a job
 * is held as current must restart that job, not insert another. Each test first builds a
 * JobTestSupport, so the app's static helpers and AsyncTask behaviour are fresh.
 */
package com.valbelix.tbp.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.incrementalbackup2.Scheduler;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchedulerTest {

    /**
     * Stores a daily schedule at hour:minute with the call-log job data and returns its row id;
     * the helper is closed once the row is written.
     */
    private static long addSchedule(Context context, int hour, int minute) {
        Schedule schedule = new Schedule();
        schedule.setFrequencyType(Schedule.Type.DAILY);
        schedule.setHour(hour);
        schedule.setMinute(minute);
        schedule.setJobData(JobTestSupport.CALL_LOG_JOB);
        ScheduleTblHelper helper = new ScheduleTblHelper(context);
        long id = helper.insertSchedule(schedule);
        helper.close();
        return id;
    }

    @Test
    public void everyScheduleKeepsItsOwnAlarm() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        addSchedule(t.context, 1, 0);
        addSchedule(t.context, 2, 30);

        Scheduler.setAlarmForAllSchedules(t.context);

        AlarmManager alarms = (AlarmManager) t.context.getSystemService(Context.ALARM_SERVICE);
        // The schedules at 1:00 and 2:30 give two alarms, not one shared alarm that a second call
        // replaced.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // Exact, as one delivered late misses the schedule's minute.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        }
    }

    @Test
    public void aScheduleDueWhileAJobIsPendingResumesItInsteadOfAddingOne() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        // Inserts a job without running it and marks it as current through setJobId, the state a
        // job left pending has.
        long pending = ApplicationInstance.getInstance().getJobDbHelper(t.context).insert(t.newJob(JobEntry.Type.BACKUP));
        ApplicationInstance.getInstance().setJobId(pending);
        // The schedule is set to the current hour and minute, so the receiver finds it due; now()
        // keeps the test from crossing into the next minute first.
        Calendar now = JobTestSupport.now();
        long schedule = addSchedule(t.context, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        // Calls the receiver directly with the schedule id, as a delivered alarm would carry it.
        new Scheduler().onReceive(t.context,
                new Intent(Scheduler.ACTION_ALARM_EVENT).putExtra("schedule_id", schedule));

        // Still one job row, so no new job was added for the schedule.
        assertEquals(1, ApplicationInstance.getInstance().getJobDbHelper(t.context).getJobEntries(10).size());
        // The service started carries the pending job's id under job_id.
        assertEquals(pending, shadowOf(t.context).getNextStartedService().getLongExtra("job_id", -1));
    }
}
