/*
 * Robolectric tests of ApplicationInstance on a JobTestSupport fixture. Schedule migration is
 * checked against the schedule table, and the SMS gate is checked through the signature and
 * install flags.
 */
package com.valbelix.tbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.job.JobTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInstanceTest {
    private JobTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new JobTestSupport(100000);
    }

    @Test
    public void migrateSchedulesRewritesAnOldScheduleOnce() {
        ScheduleTblHelper helper = new ScheduleTblHelper(support.context);
        Schedule old = new Schedule();
        old.setFrequencyType(Schedule.Type.DAILY);
        old.setJobData("Contacts;Call Log");
        // The schedule is stored in the old form, names joined by a semicolon, before the
        // migration reads it back from the table.
        long id = helper.insertSchedule(old);
        helper.close();

        ApplicationInstance.getInstance().migrateSchedules(support.context);
        helper = new ScheduleTblHelper(support.context);
        String migrated = helper.getScheduleById(id).getJobData();
        // Each name becomes one object with a "*" data filter, kept in its original order.
        assertEquals("[{\"appmodel\":\"Contacts\",\"filters\":{\"data\":\"*\"}},"
                + "{\"appmodel\":\"Call Log\",\"filters\":{\"data\":\"*\"}}]", migrated);
        helper.close();

        // The second run must leave the converted JSON unchanged, so running the migration again
        // does no harm.
        ApplicationInstance.getInstance().migrateSchedules(support.context);
        helper = new ScheduleTblHelper(support.context);
        assertEquals(migrated, helper.getScheduleById(id).getJobData());
        helper.close();
    }

    @Test
    public void withoutTheLicencePackageSmsStaysGated() {
        ApplicationInstance app = ApplicationInstance.getInstance();
        assertFalse(app.isSignatureMatch());
        // Before the install flag is set, the SMS category is a candidate and another category is
        // not; once the flag is set, SMS is refused.
        assertTrue(app.isDefaultSmsCandidate("sms"));
        assertFalse(app.isDefaultSmsCandidate("Contacts"));
        // The test's own call: a licensed install lifts the gate.
        app.setInstalled(true);
        assertFalse(app.isDefaultSmsCandidate("SMS"));
    }
}
