/*
 * Activity where a user sets up a schedule: a radio group picks daily, weekly or monthly, list
 * dialogs pick the day and a time picker sets the time. The listener classes in this package write
 * their choices straight into its package-private fields and text views, so onCreate must bind
 * those views before any listener fires. Saving turns the fields into a stored Schedule row, sets
 * its alarm, returns RESULT_OK and broadcasts a refresh.
 */
package com.valbelix.tbp.ui.schedule.newschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.domain.Schedule.Type;
import com.valbelix.tbp.incrementalbackup2.Scheduler;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.AppInfoDisplayHandler;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.Calendar;
import java.util.logging.Level;

public class NewScheduleOptions extends CustomWindow {
    public static final String TAG = NewScheduleOptions.class.getSimpleName();
    private String title = "";
    String text = "";
    private boolean optionsShown = false;
    private RadioGroup frequencyGroup;
    RelativeLayout weeklyLayout;
    RelativeLayout monthlyLayout;
    private Button dayOfWeekButton;
    private Button dayOfMonthButton;
    private Button setTimeButton;
    private Button saveButton;
    private Button backButton;
    private TextView timeText;
    TextView dayOfWeekView;
    TextView dayOfMonthView;
    private int year, month;
    int hour;
    int minute;

    /**
     * Starts as daily, which matches onCreate hiding both the weekly and monthly layouts;
     * FrequencyCheckedChangeListener replaces it.
     */
    Type frequencyType = Type.DAILY;
    /**
     * Stays 1 until a day-of-week choice is made, and is only saved for a weekly schedule.
     */
    int dayOfWeek = 1;
    /**
     * onCreate overwrites this with today's day of the month, so a monthly schedule saved on the
     * 17th without a pick uses day 17.
     */
    int dayOfMonth = 1;
    /**
     * Taken from the launching intent's job_data extra and stored unchanged on the saved schedule;
     * it is null if the extra is absent.
     */
    private String jobData;
    String dayOfWeekText, dayOfMonthText;

    /**
     * Appended after the minutes in updateTimeText; nothing in this class changes it from empty.
     */
    private String timeSuffix = "";

    /**
     * Id shared by showDialog, onCreateDialog and onPrepareDialog for the time picker.
     */
    static final int TIME_DIALOG_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // All of onCreate runs inside one try, so any failure is logged and the activity stays
        // open with only the views bound so far.
        try {
            Log.v(TAG, "Activity State: onCreate()");
            super.onCreate(savedInstanceState);
            setContentView(2130903121);
            jobData = getIntent().getStringExtra("job_data");
            frequencyGroup = (RadioGroup) findViewById(R.id.frequencyRadioGroup);
            weeklyLayout = (RelativeLayout) findViewById(R.id.weeklyLayout);
            monthlyLayout = (RelativeLayout) findViewById(R.id.monthlyLayout);

            setTimeButton = (Button) findViewById(R.id.setTimeButton);
            dayOfWeekButton = (Button) findViewById(R.id.dayOfWeekButton);
            dayOfMonthButton = (Button) findViewById(R.id.dayOfMonthButton);

            timeText = (TextView) findViewById(R.id.timeText);
            dayOfWeekView = (TextView) findViewById(R.id.dayOfWeekText);
            dayOfMonthView = (TextView) findViewById(R.id.dayOfMonthText);

            weeklyLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.GONE);
            backButton = (Button) findViewById(R.id.backButton);
            saveButton = (Button) findViewById(R.id.saveButton);
            backButton.setText("Back");
            saveButton.setText("Save");
            backButton.setOnClickListener(new BackClickListener(this));
            saveButton.setOnClickListener(new SaveClickListener(this));
            title = getResources().getString(2131296410);
            setTitle(title);

            setTimeButton.setText("Set Time");

            frequencyGroup.setOnCheckedChangeListener(new FrequencyCheckedChangeListener(this));

            // add click listeners to the buttons
            setTimeButton.setOnClickListener(new ShowTimePickerClickListener(this));
            dayOfWeekButton.setOnClickListener(new ShowDayOfWeekClickListener(this));
            dayOfMonthButton.setOnClickListener(new ShowDayOfMonthClickListener(this));

            // get the current date and time
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            // display the current time
            updateTimeText();
            // optionsShown starts false, so this first call flips it and runs the show animation.
            setOptionsVisible(true);
        } catch (Exception e) {
            LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
        }
    }

    /**
     * Calls animateOptionsLayout only when visible differs from optionsShown, so repeated calls
     * with the same value do nothing.
     */
    private void setOptionsVisible(final boolean visible) {
        if (!visible) {
            if (optionsShown) {
                optionsShown = false;
                animateOptionsLayout(false);
            }
        } else {
            if (!optionsShown) {
                optionsShown = true;
                animateOptionsLayout(true);
            }
        }
    }

    private void animateOptionsLayout(final boolean visible) {
        try {
            // Any exception from finding or animating the layout is logged and not rethrown.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.outerLayout);

            if (visible) {
                showWithAnimation(linearLayout, true);
            } else {
                hideWithAnimation(linearLayout, true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION->" + ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home finishes the activity but leaves result false; every other item goes to the
                // superclass.
                goBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void goBack() {
        finish();
    }

    /**
     * Starts the animation before making the view visible; the flag picks one of two animation
     * resources, and callers here always pass true.
     */
    private void showWithAnimation(final View v, final boolean up) {
        Animation animation = AnimationUtils.loadAnimation(this, up ? 2130968596 : 2130968601);
        v.startAnimation(animation);
        v.setVisibility(View.VISIBLE);
    }

    private void hideWithAnimation(final View v, final boolean down) {
        Animation animation = AnimationUtils.loadAnimation(this, down ? 2130968600 : 2130968598);
        v.startAnimation(animation);
        v.setVisibility(View.GONE);
    }

    final void showDayOfWeekDialog() {
        // The dialog items come from a string array resource; DayOfWeekClickListener turns the
        // tapped index into a label and a day number.
        String[] dayNames = getResources().getStringArray(2131492869);
        new AlertDialog.Builder(this).setTitle("Select Day of Week").setItems(dayNames, new DayOfWeekClickListener(this, dayNames)).show();
    }

    final void showDayOfMonthDialog() {
        String[] dayNames = getResources().getStringArray(2131492870);
        new AlertDialog.Builder(this).setTitle("Select Day of Month").setItems(dayNames, new DayOfMonthClickListener(this, dayNames)).show();
    }

    // creates the dialog - called when showDialog() is invoked
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            // The picker opens in 12-hour mode at the stored hour and minute; the activity keeps
            // this dialog and reuses it on later showDialog calls.
            case TIME_DIALOG_ID:
                // set time picker as current time
                dialog = new TimePickerDialog(this, timeSetListener, hour, minute, false);
                break;
        }
        return dialog;
    }

    // updates the dialog with current info -
    // called before the dialog shows to allow for
    // current values to be set
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            // Resets the reused picker to the current fields, so it shows the last chosen time
            // rather than whatever was left in it when cancelled.
            case TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(hour, minute);
                break;
        }
    }

    // the callback received when the user "sets" the time in the dialog
    private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);

    // updates the time in the TextView
    final void updateTimeText() {
        // Example: hour 9 and minute 5 give " 09:05" with a leading space; hour stays in 24-hour
        // form, so 2:30 PM shows as " 14:30".
        timeText.setText(new StringBuilder()
            .append(" ")
            .append(formatTwoDigits(hour))
            .append(":")
            .append(formatTwoDigits(minute))
            .append(timeSuffix));

    }

    private static String formatTwoDigits(final int value) {
        // Pads values below 10 with one zero: 7 gives "07", while 42 stays "42".
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    public void saveSchedule() {
        int day = 0;
        // Example: monthly on day 15 at 7:30 gives day 15, hour 7, minute 30; a daily schedule at
        // the same time stores day 0.
        switch (frequencyType) {
            case DAILY:
                day = 0;
                break;
            case WEEKLY:
                day = dayOfWeek;
                break;
            case MONTHLY:
                day = dayOfMonth;
                break;
        }
        Schedule schedule = new Schedule();
        schedule.setFrequencyType(frequencyType);
        schedule.setDay(day);
        schedule.setHour(hour);
        schedule.setMinute(minute);
        schedule.setCreatedDate(Calendar.getInstance().getTimeInMillis());
        schedule.setJobData(jobData);


        //Insert the new row, returning the primary key value of the new row
        ScheduleTblHelper stHelper = new ScheduleTblHelper(this);
        // Only a positive row id counts as success; then the id is set on the schedule before it
        // is passed to Scheduler.setAlarm, and a toast is shown.
        long newRowId = stHelper.insertSchedule(schedule);
        if (newRowId > 0) {
            schedule.setId(newRowId);
            Scheduler.setAlarm(this, schedule);

            // Display a short toast message about how the schedule was
            // successfully added
            AppInfoDisplayHandler.showShortToast(this, 2131296408);
        }
        stHelper.close();

        // The caller gets RESULT_OK with an empty intent even when the insert did not return a
        // positive id.
        setResult(RESULT_OK, new Intent());
        finish();
        sendRefreshBroadcast();
    }

    private void sendRefreshBroadcast() {
        Intent refreshIntent = new Intent("com.valbelix.schedule.refresh");
        sendBroadcast(refreshIntent);
    }

    @Override
    protected void onResume() {

        // Runs on every resume, so the shared instance is given the application context again each
        // time this screen comes back to the front.
        super.onResume();
        // Force the instance to update its context

        ApplicationInstance.getInstance().setContext(getApplicationContext());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with activityStop in onStop so each analytics start has a matching stop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
    }
}
