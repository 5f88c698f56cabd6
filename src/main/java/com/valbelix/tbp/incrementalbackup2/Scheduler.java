/*
 * Reacts to four broadcast actions: a per-schedule alarm, boot completion, a connectivity change
 * and a five-minute recurring tick. A schedule alarm loads the schedule named by its schedule_id
 * extra and checks the wall clock with isTimeToRun. If the check passes and no pending job could
 * be resumed, it stores a new BACKUP job in WAIT state carrying the schedule's job data and starts
 * it. The other three actions re-arm the five-minute tick and retry pending jobs; boot also
 * re-registers an alarm for every stored schedule. The application instance must initialise before
 * any of this runs.
 */
package com.valbelix.tbp.incrementalbackup2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.job.JobServiceHelper;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.TimeUtils;

import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

public class Scheduler extends BroadcastReceiver {

    public final static String TAG = Scheduler.class.getSimpleName();

    /**
     * Action of the five-minute recurring alarm that retries pending jobs.
     */
    public static final String ACTION_ALARM_EVENT_X_MINS = "com.valbelix.tbp.ACTION_ALARM_EVENT_X_MINUTES";
    /**
     * Action of a per-schedule alarm; its intent carries the schedule id under the extra key
     * schedule_id.
     */
    public static final String ACTION_ALARM_EVENT = "com.valbelix.tbp.ACTION_ALARM_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        ApplicationInstance instance = ApplicationInstance.getInstance();
        // Schedules and jobs are read through the application instance, so a failed init drops the
        // intent after logging.
        boolean init = instance.init(context.getApplicationContext());
        if(!init) {
            android.util.Log.e(TAG,
                    "Fail to Initialize Configuation. Contact your App provider or Administrator for advice");
        } else {
            // Any exception from the handling below is logged at SEVERE and swallowed, so the
            // receiver itself does not throw.
            try {
                // An intent with no action throws here and ends in the catch below.
                if (intent.getAction().equals(ACTION_ALARM_EVENT)) {
                    android.util.Log.e(TAG,
                            "Received Alarm Event!!!");
                    instance.migrateSchedules(context);
                    // Bundle.getLong returns 0 when the extra is absent.
                    long scheduleId = extras.getLong("schedule_id");
                    ScheduleTblHelper sd = new ScheduleTblHelper(context);
                    Schedule schedule = sd.getScheduleById(scheduleId);
                    sd.close();
                    // The clock is checked when the broadcast arrives, so an alarm delivered in a
                    // different minute from the schedule's starts nothing.
                    if (schedule != null && isTimeToRun(context, schedule)) {
                        // A new entry is created only when startPendingJob returns false.
                        if (!JobServiceHelper.startPendingJob(context)) {
                            JobEntry entry = new JobEntry();
                            entry.setSessionId(new Session().toString());
                            entry.setDeviceName(ApplicationUtils.getDeviceInfo(context));
                            entry.setState(JobEntry.State.WAIT);
                            entry.setType(JobEntry.Type.BACKUP);
                            entry.setJobData(schedule.getJobData());
                            // The entry is stored before it starts, and startJob receives the
                            // value insert returns.
                            JobServiceHelper.startJob(context,
                                    ApplicationInstance.getInstance().getJobDbHelper(context).insert(entry));
                        }
                    }
                } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // AlarmManager alarms do not survive a reboot, so every schedule alarm and the
                    // recurring tick are set again here.
                    setAlarmForAllSchedules(context);
                    setRecurringAlarm(context);
                    JobServiceHelper.startPendingJob(context);
                } else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    android.util.Log.e(TAG,
                            "Able to capture connection change");
                    setRecurringAlarm(context);
                    JobServiceHelper.startPendingJob(context);
                } else if (intent.getAction().equals(ACTION_ALARM_EVENT_X_MINS)) {
                    setRecurringAlarm(context);
                    JobServiceHelper.startPendingJob(context);
                }
            } catch (Exception ex) {
                LoggerUtil.logException(context, Level.SEVERE, ex);
            }
        }
    }

    /**
     * Loads all schedules and closes the helper before arming one alarm per schedule.
     */
    public static void setAlarmForAllSchedules(Context context) {
        ScheduleTblHelper sd = new ScheduleTblHelper(context);
        List<Schedule> schedules = sd.listSchedules();
        sd.close();
        for (Schedule schedule : schedules) {
            setAlarm(context, schedule);
        }
    }

    /**
     * Request code 0, the same action and FLAG_UPDATE_CURRENT give back the same PendingIntent on
     * each call, so setRepeating replaces the earlier tick rather than adding another.
     */
    public static void setRecurringAlarm(Context context) {
        Intent alarmIntent = new Intent(Scheduler.ACTION_ALARM_EVENT_X_MINS);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Example: now = 1,000,000 ms and 5 minutes = 300,000 ms give 1,000,000 - 100,000 +
        // 300,000 = 1,200,000, the next boundary.
        long now = calendar.getTimeInMillis();
        // next 5-minute boundary
        long minutes_X = now - (now % TimeUtils.minutesToMillis(5)) + TimeUtils.minutesToMillis(5);
        // After the first boundary the tick repeats every 5 minutes and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, minutes_X, TimeUtils.minutesToMillis(5), pendingIntent);
    }

    public static void setAlarm(Context context, Schedule schedule) {
        // get a Calendar object with current time
        Calendar cal = Calendar.getInstance();

        // Today's date at the start of the schedule's hour and minute.
        cal.set(Calendar.HOUR_OF_DAY, schedule.getHour());
        cal.set(Calendar.MINUTE, schedule.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: a 02:30 schedule set at 14:00 yields today's 02:30, which is past, so one day
        // is added and the alarm is for 02:30 tomorrow.
        long alarmTime = cal.getTimeInMillis();
        // A time already past today starts tomorrow; AlarmManager would fire it at once.
        if (alarmTime < System.currentTimeMillis()) {
            alarmTime += AlarmManager.INTERVAL_DAY;
        }

        Intent alarmIntent = new Intent();
        {
            // onReceive reads this id back to load the schedule.
            alarmIntent.putExtra("schedule_id", schedule.getId());
            alarmIntent.setAction(ACTION_ALARM_EVENT);

        }
        // One request code per schedule, so each schedule keeps its own alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) schedule.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 a repeating alarm is inexact, and one that comes late misses isTimeToRun's
        // minute: an exact one-shot alarm is set instead (init sets the next one at every alarm).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            // Below API 19 the alarm repeats once a day from the first time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Matches only to the minute: a 09:00 schedule runs only if the check happens between 09:00:00
     * and 09:00:59. WEEKLY compares Calendar.DAY_OF_WEEK (1 is Sunday, 7 Saturday) and MONTHLY
     * compares the day of the month (1 to 31) with schedule.getDay().
     */
    public static boolean isTimeToRun(Context context, Schedule schedule) {
        boolean isRun;
        Calendar calendar = Calendar.getInstance();
        isRun = calendar.get(Calendar.HOUR_OF_DAY) == schedule.getHour()
                && calendar.get(Calendar.MINUTE) == schedule.getMinute();

        switch (schedule.getFrequencyType()) {
            // Daily needs only the hour and minute match.
            case DAILY: //Default Daily
                break;
            case MONTHLY:
                isRun = (isRun && calendar.get(Calendar.DAY_OF_MONTH) == schedule.getDay());
                break;
            case WEEKLY:
                isRun = (isRun && calendar.get(Calendar.DAY_OF_WEEK) == schedule.getDay());
                break;
            // Any other frequency type is treated like DAILY.
            default:
                break;
        }

        return isRun;
    }
}
