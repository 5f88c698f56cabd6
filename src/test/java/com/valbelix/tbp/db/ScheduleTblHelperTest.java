/*
 * Covers ScheduleTblHelper's full cycle of insert, list, update, get and delete on the schedule
 * table. Two valid schedules are stored, and one with null job data is rejected. The test then
 * checks that every field survives a round trip, and that deleting the first one leaves only the
 * second.
 */
package com.valbelix.tbp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbelix.tbp.domain.Schedule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleTblHelperTest {

    /**
     * Builds a schedule with a fixed creation time, so only the type, timing and job data vary
     * between rows.
     */
    private static Schedule schedule(Schedule.Type type, int day, int hour, int minute, String jobData) {
        Schedule schedule = new Schedule();
        schedule.setFrequencyType(type);
        schedule.setDay(day);
        schedule.setHour(hour);
        schedule.setMinute(minute);
        schedule.setCreatedDate(1500000000000L);
        schedule.setJobData(jobData);
        return schedule;
    }

    @Test
    public void scheduleIsStoredListedAndDeleted() {
        ScheduleTblHelper helper = new ScheduleTblHelper(RuntimeEnvironment.getApplication());
        long weekly = helper.insertSchedule(schedule(Schedule.Type.WEEKLY, 2, 7, 5, "Contacts,SMS"));
        long daily = helper.insertSchedule(schedule(Schedule.Type.DAILY, 0, 23, 30, "[]"));
        assertTrue(weekly > 0 && daily > weekly);
        // A schedule with null job data is refused, and insertSchedule signals this with -1
        // instead of a row id.
        assertEquals(-1, helper.insertSchedule(schedule(Schedule.Type.DAILY, 0, 1, 1, null)));

        List<Schedule> listed = helper.listSchedules();
        assertEquals(2, listed.size());
        Schedule first = listed.get(0);
        // listSchedules returns rows in insertion order, so the weekly row comes first.
        assertEquals(weekly, first.getId());
        assertEquals(Schedule.Type.WEEKLY, first.getFrequencyType());
        assertEquals(2, first.getDay());
        assertEquals(7, first.getHour());
        assertEquals(5, first.getMinute());
        assertEquals("Contacts,SMS", first.getJobData());

        first.setJobData("[{\"appmodel\":\"Contacts\"}]");
        assertEquals(1, helper.updateSchedule(first));
        assertEquals("[{\"appmodel\":\"Contacts\"}]", helper.getScheduleById(weekly).getJobData());

        assertEquals(1, helper.deleteScheduleById(weekly));
        // A second delete of the same id changes 0 rows, and afterwards getScheduleById returns
        // null for it.
        assertEquals(0, helper.deleteScheduleById(weekly));
        assertNull(helper.getScheduleById(weekly));
        assertEquals(daily, helper.listSchedules().get(0).getId());
        helper.close();
    }
}
