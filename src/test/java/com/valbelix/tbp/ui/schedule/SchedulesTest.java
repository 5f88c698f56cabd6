/*
 * Drives the schedule screens end to end. From Schedules, the new-schedule menu item leads through
 * NewScheduleDataSelection and a confirming dialog to NewScheduleOptions, whose Save stores the
 * schedule, arms its alarm and refreshes the list behind it. Helpers wrap the repeated steps:
 * waiting for a list load, clicking rows, picking categories, setting the time and reading back
 * the single saved schedule. The tests check saved fields, list text, the armed alarm, the details
 * screen and deletion.
 */
package com.valbelix.tbp.ui.schedule;

import static com.valbelix.tbp.job.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.home.Dashboard;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.schedule.details.SelectedScheduleDetails;
import com.valbelix.tbp.ui.schedule.newschedule.NewScheduleDataSelection;
import com.valbelix.tbp.ui.schedule.newschedule.NewScheduleOptions;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchedulesTest {

    /** The lists load on the support library's worker threads: wait for a finished load. */
    static ListAdapter rowsOf(FragmentActivity activity, int containerId) throws Exception {
        // A one-element array lets the lambda keep the fragment it found on each poll. For the
        // Schedules list instance, the wait also covers SchedulesListFragment.adapter, so callers
        // get the adapter of a finished load.
        ListFragment[] list = new ListFragment[1];
        waitFor(() -> (list[0] = (ListFragment) activity.getSupportFragmentManager().findFragmentById(containerId)) != null
                && list[0].getListAdapter() != null
                && (list[0] != SchedulesListFragment.instance || SchedulesListFragment.adapter != null));
        return list[0].getListAdapter();
    }

    static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Searches depth first for a visible TextView with exactly this text. An invisible view
     * returns false before its children are visited, so hidden subtrees never match.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh row view for the position and clicks its inner click target, which runs the
     * row's click handling without a real list.
     */
    private static View clickRow(ListAdapter rows, int position) {
        View row = rows.getView(position, null, null);
        row.findViewById(R.id.imagecheckboxlistcontaier_click_this_view).performClick();
        return row;
    }

    /**
     * Returns the first row whose first line equals the text; a missing row fails with the text in
     * the message.
     */
    private static int rowOf(ListAdapter rows, String firstLine) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (firstLine.equals(((ListItem) rows.getItem(i)).getFirstLine())) {
                return i;
            }
        }
        throw new AssertionError(firstLine + " is not listed");
    }

    /** The user picks the categories, goes on, and confirms: the options screen it opens. */
    static NewScheduleOptions chooseData(Schedules schedules, String... categories) throws Exception {
        schedules.onOptionsItemSelected(new RoboMenuItem(R.id.action_newschedule));
        ShadowActivity.IntentForResult next = shadowOf(schedules).getNextStartedActivityForResult();
        assertEquals(NewScheduleDataSelection.class.getName(), next.intent.getComponent().getClassName());
        NewScheduleDataSelection selection = Robolectric.buildActivity(NewScheduleDataSelection.class, next.intent)
                .setup().get();
        ListAdapter rows = rowsOf(selection, R.id.listContainer);
        View nextButton = selection.findViewById(R.id.nextButton);
        assertTrue(!nextButton.isEnabled());
        for (String category : categories) {
            clickRow(rows, rowOf(rows, category));
        }
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult options = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(NewScheduleOptions.class.getName(), options.intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewScheduleOptions.class, options.intent).setup().get();
    }

    /**
     * The time picker is opened, set and accepted with its positive button; idling delivers the
     * chosen hour and minute to the options screen.
     */
    static void setTime(NewScheduleOptions options, int hour, int minute) {
        options.findViewById(R.id.setTimeButton).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Closes the helper before asserting, and fails unless exactly one schedule is stored.
     */
    static Schedule onlySchedule(Context context) {
        ScheduleTblHelper helper = new ScheduleTblHelper(context);
        List<Schedule> all = helper.listSchedules();
        helper.close();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aNewWeeklyScheduleOfTwoCategoriesIsSavedListedAndArmed() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // imageC on the Dashboard must open Schedules.
        dashboard.findViewById(R.id.imageC).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Schedules.class.getName(), open.getComponent().getClassName());
        Schedules schedules = Robolectric.buildActivity(Schedules.class, open).setup().get();
        // With no schedules, the list is empty and the empty text shows, and no row title view
        // exists on screen.
        assertEquals(0, rowsOf(schedules, R.id.listContainer).getCount());
        View screen = schedules.getWindow().getDecorView();
        assertTrue(shows(screen, "No schedules yet"));
        assertNull("the empty view is no schedule row", screen.findViewById(R.id.imagecheckboxlist_title));

        NewScheduleOptions options = chooseData(schedules, "Contacts", "Call Log");
        options.findViewById(R.id.weeklyButton).performClick();
        assertEquals(View.VISIBLE, options.findViewById(R.id.weeklyLayout).getVisibility());
        options.findViewById(R.id.dayOfWeekButton).performClick();
        // Item 2 of the day list is Tuesday, which is saved as Calendar.TUESDAY (3): the stored
        // day is the list index plus one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        setTime(options, 21, 5);
        assertEquals("Tuesday", ((TextView) options.findViewById(R.id.dayOfWeekText)).getText().toString());
        options.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Schedule created", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        Schedule saved = onlySchedule(t.context);
        assertEquals(Schedule.Type.WEEKLY, saved.getFrequencyType());
        assertEquals(Calendar.TUESDAY, saved.getDay());
        assertEquals(21, saved.getHour());
        assertEquals(5, saved.getMinute());
        // The job data lists the categories in the order clicked, each with the "*" filter.
        assertEquals("[{\"appmodel\":\"Contacts\",\"filters\":{\"data\":\"*\"}},"
                + "{\"appmodel\":\"Call Log\",\"filters\":{\"data\":\"*\"}}]", saved.getJobData());

        // The refresh the options screen sends reaches the list behind it.
        ListAdapter rows = rowsOf(schedules, R.id.listContainer);
        assertEquals(1, rows.getCount());
        // The row text spells out the frequency, the day and the time, with the minute
        // zero-padded: 21:05.
        assertEquals("Weekly on Tuesday at 21:05", ((ListItem) rows.getItem(0)).getFirstLine());

        // the schedule's alarm, beside the five-minute tick that the start arms
        ScheduledAlarm alarm = alarms(t.context).stream()
                .filter(each -> shadowOf(each.operation).getSavedIntent().hasExtra("schedule_id")).findFirst().get();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.valbelix.tbp.ACTION_ALARM_EVENT", fired.getAction());
        assertEquals(saved.getId(), fired.getLongExtra("schedule_id", -1));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger falls at 21:05 local time and after now, whatever the time of day the test
        // runs.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void aSchedulesDetailsShowWhatItBacksUpAndWhen() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Schedules schedules = Robolectric.buildActivity(Schedules.class).setup().get();
        rowsOf(schedules, R.id.listContainer);
        NewScheduleOptions options = chooseData(schedules, "SMS", "Photos");
        // No frequency button is pressed here, and the details read Daily at 07:30, so a new
        // schedule is daily unless changed.
        setTime(options, 7, 30);
        options.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();

        ListAdapter rows = rowsOf(schedules, R.id.listContainer);
        clickRow(rows, 0);
        Intent opened = shadowOf(schedules).getNextStartedActivity();
        assertEquals(SelectedScheduleDetails.class.getName(), opened.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(SelectedScheduleDetails.class, opened).setup().get();
        assertEquals("Daily at 07:30", ((TextView) details.findViewById(R.id.scheduleWhenText)).getText().toString());
        // The details list the categories one per line, in the order they were picked.
        assertEquals("SMS\nPhotos", ((TextView) details.findViewById(R.id.scheduleDataText)).getText().toString());
    }

    @Test
    public void deletingAScheduleRemovesItFromTheListAndTheDatabase() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        ScheduleTblHelper helper = new ScheduleTblHelper(t.context);
        // Two daily schedules with only the hour set; an unset minute shows as :00 in the list.
        for (int hour : new int[] { 6, 18 }) {
            Schedule schedule = new Schedule();
            schedule.setFrequencyType(Schedule.Type.DAILY);
            schedule.setHour(hour);
            schedule.setJobData(JobTestSupport.CALL_LOG_JOB);
            helper.insertSchedule(schedule);
        }
        helper.close();
        Schedules schedules = Robolectric.buildActivity(Schedules.class).setup().get();
        ListAdapter rows = rowsOf(schedules, R.id.listContainer);
        assertEquals(2, rows.getCount());
        View edit = schedules.findViewById(R.id.edit_buttons_container);
        // The edit buttons stay hidden until a row's checkbox is clicked.
        assertEquals(View.GONE, edit.getVisibility());

        int gone = rowOf(rows, "Daily at 06:00");
        View row = rows.getView(gone, null, null);
        // Clicking the checkbox of the 06:00 row marks it for deletion and shows the edit buttons.
        row.findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox).performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        schedules.findViewById(R.id.btnDeleteFromSchedules).performClick();
        // The first idle lets the confirmation dialog appear; the second, after confirming, lets
        // the delete and the list reload finish.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Schedules deleted", ShadowToast.getTextOfLatestToast());
        Schedule left = onlySchedule(t.context);
        assertEquals(18, left.getHour());
        rows = rowsOf(schedules, R.id.listContainer);
        assertEquals(1, rows.getCount());
        assertEquals("Daily at 18:00", ((ListItem) rows.getItem(0)).getFirstLine());
        // With nothing marked any more, the edit buttons are hidden again.
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void dailyAndMonthlySchedulesSaveTheirOwnFields() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Schedules schedules = Robolectric.buildActivity(Schedules.class).setup().get();
        rowsOf(schedules, R.id.listContainer);

        // A day of week picked, then daily chosen after all: daily keeps no day.
        NewScheduleOptions daily = chooseData(schedules, "Music");
        daily.findViewById(R.id.weeklyButton).performClick();
        daily.findViewById(R.id.dayOfWeekButton).performClick();
        // Day item 4 is picked, then Daily is chosen, which must hide the weekly layout and store
        // day 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        daily.findViewById(R.id.dailyButton).performClick();
        assertEquals(View.GONE, daily.findViewById(R.id.weeklyLayout).getVisibility());
        // Hour 0 is midnight and is stored as 0, not 24.
        setTime(daily, 0, 45);
        daily.findViewById(R.id.saveButton).performClick();
        Schedule saved = onlySchedule(t.context);
        assertEquals(Schedule.Type.DAILY, saved.getFrequencyType());
        assertEquals(0, saved.getDay());
        assertEquals(0, saved.getHour());
        assertEquals(45, saved.getMinute());
        // Removing the daily schedule lets the monthly save below be checked with onlySchedule.
        new ScheduleTblHelper(t.context).deleteScheduleById(saved.getId());

        NewScheduleOptions monthly = chooseData(schedules, "Videos");
        monthly.findViewById(R.id.monthlyButton).performClick();
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.monthlyLayout).getVisibility());
        monthly.findViewById(R.id.dayOfMonthButton).performClick();
        // Item 30 of the day-of-month list is saved as day 31, again the index plus one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(30);
        setTime(monthly, 23, 59);
        monthly.findViewById(R.id.saveButton).performClick();
        saved = onlySchedule(t.context);
        assertEquals(Schedule.Type.MONTHLY, saved.getFrequencyType());
        assertEquals(31, saved.getDay());
        assertEquals(23, saved.getHour());
        assertEquals(59, saved.getMinute());
    }
}
