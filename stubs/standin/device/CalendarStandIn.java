/*
 * Unlike the platform provider, repeating events are never expanded into occurrences: there is no
 * instances table, and paths such as instances, colors, calendar_alerts and extendedproperties are
 * rejected by unknown.
 */
package standin.device;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.List;

/**
 * Stand-in for the device's calendar provider (CalendarContract, authority
 * "com.android.calendar"), which the host does not have: calendars, events, reminders and
 * attendees under CalendarContract's column names, served at content://com.android.calendar/
 * calendars, events, reminders and attendees (and ID under each). Events are read with their
 * calendar's account and display columns. As on a device, only a sync adapter (the
 * caller_is_syncadapter, account_name and account_type query parameters) may create a calendar, and
 * a new event needs a calendar, a start, a time zone, and either an end or (when it repeats) a
 * duration. Deleting a calendar or an event deletes what belongs to it.
 */
public class CalendarStandIn extends SqliteStandIn {

    @Override
    protected String databaseName() {
        return "standin-calendar.db";
    }

    @Override
    protected void createSchema(SQLiteDatabase db) {
        // Each table has only the columns listed here, while the platform tables have more, such
        // as dirty, lastDate and the original_* columns of exceptions in Events, or
        // allowedReminders and maxReminders in Calendars.
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, "
                + Calendars._SYNC_ID + " TEXT, " + Calendars.NAME + " TEXT, "
                + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.CALENDAR_COLOR + " INTEGER, "
                + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.OWNER_ACCOUNT + " TEXT, "
                + Calendars.CAN_ORGANIZER_RESPOND + " INTEGER DEFAULT 1, "
                + Calendars.CALENDAR_TIME_ZONE + " TEXT, " + Calendars.CALENDAR_LOCATION + " TEXT, "
                + Calendars.VISIBLE + " INTEGER DEFAULT 1, " + Calendars.SYNC_EVENTS + " INTEGER DEFAULT 0, "
                + Calendars.DELETED + " INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Events.CALENDAR_ID + " INTEGER NOT NULL, " + Events._SYNC_ID + " TEXT, "
                + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.EVENT_LOCATION + " TEXT, "
                + Events.ORGANIZER + " TEXT, " + Events.STATUS + " INTEGER, "
                + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.DURATION + " TEXT, "
                + Events.EVENT_TIMEZONE + " TEXT, " + Events.EVENT_END_TIMEZONE + " TEXT, "
                + Events.ALL_DAY + " INTEGER DEFAULT 0, " + Events.RRULE + " TEXT, " + Events.RDATE + " TEXT, "
                + Events.EXRULE + " TEXT, " + Events.EXDATE + " TEXT, " + Events.ACCESS_LEVEL + " INTEGER DEFAULT 0, "
                + Events.AVAILABILITY + " INTEGER DEFAULT 0, " + Events.HAS_ALARM + " INTEGER DEFAULT 0, "
                + Events.HAS_ATTENDEE_DATA + " INTEGER DEFAULT 0, " + Events.DELETED + " INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Reminders.EVENT_ID + " INTEGER NOT NULL, " + Reminders.MINUTES + " INTEGER DEFAULT -1, "
                + Reminders.METHOD + " INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Attendees.EVENT_ID + " INTEGER NOT NULL, " + Attendees.ATTENDEE_NAME + " TEXT, "
                + Attendees.ATTENDEE_EMAIL + " TEXT, " + Attendees.ATTENDEE_RELATIONSHIP + " INTEGER, "
                + Attendees.ATTENDEE_TYPE + " INTEGER, " + Attendees.ATTENDEE_STATUS + " INTEGER)");
        db.execSQL("CREATE VIEW view_events AS SELECT Events.*, Calendars.account_name AS account_name, "
                + "Calendars.account_type AS account_type, Calendars.calendar_displayName AS calendar_displayName, "
                + "Calendars.calendar_color AS calendar_color, Calendars.ownerAccount AS ownerAccount, "
                + "Calendars.calendar_access_level AS calendar_access_level, Calendars.visible AS visible, "
                + "Calendars.sync_events AS sync_events FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");
        db.execSQL("CREATE TRIGGER calendar_deleted AFTER DELETE ON Calendars BEGIN "
                + "DELETE FROM Events WHERE calendar_id = OLD._id; END");
        db.execSQL("CREATE TRIGGER event_deleted AFTER DELETE ON Events BEGIN "
                + "DELETE FROM Reminders WHERE event_id = OLD._id; "
                + "DELETE FROM Attendees WHERE event_id = OLD._id; END");
        db.execSQL("CREATE TRIGGER reminder_added AFTER INSERT ON Reminders BEGIN "
                + "UPDATE Events SET hasAlarm = 1 WHERE _id = NEW.event_id; END");
        db.execSQL("CREATE TRIGGER attendee_added AFTER INSERT ON Attendees BEGIN "
                + "UPDATE Events SET hasAttendeeData = 1 WHERE _id = NEW.event_id; END");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty() || path.size() > 2) {
            throw unknown(uri);
        }
        String table = path.get(0);
        if ("calendars".equals(table)) {
            return new Target("Calendars", null, Calendars.DEFAULT_SORT_ORDER).withIdOf(uri);
        }
        if ("events".equals(table)) {
            return new Target("Events", "view_events", null).withIdOf(uri);
        }
        if ("reminders".equals(table)) {
            return new Target("Reminders", null, null).withIdOf(uri);
        }
        if ("attendees".equals(table)) {
            return new Target("Attendees", null, null).withIdOf(uri);
        }
        throw unknown(uri);
    }

    @Override
    protected void beforeInsert(Uri uri, ContentValues row) {
        String table = target(uri).table;
        if ("Calendars".equals(table)) {
            String accountName = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME);
            String accountType = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE);
            if (!"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
                    || TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
                throw new IllegalArgumentException("Only a sync adapter with an account and account type may add a calendar: " + uri);
            }
            putIfAbsent(row, Calendars.ACCOUNT_NAME, accountName);
            putIfAbsent(row, Calendars.ACCOUNT_TYPE, accountType);
        } else if ("Events".equals(table)) {
            boolean hasEnd = row.get(Events.DTEND) != null;
            boolean hasDuration = !TextUtils.isEmpty(row.getAsString(Events.DURATION));
            boolean repeats = !TextUtils.isEmpty(row.getAsString(Events.RRULE))
                    || !TextUtils.isEmpty(row.getAsString(Events.RDATE));
            if (row.get(Events.CALENDAR_ID) == null || row.get(Events.DTSTART) == null
                    || row.get(Events.EVENT_TIMEZONE) == null) {
                throw new IllegalArgumentException("A new event needs calendar_id, dtstart and eventTimezone");
            }
            if (hasEnd == hasDuration || (repeats && !hasDuration)) {
                throw new IllegalArgumentException("A new event needs dtend, or a duration when it repeats, not both");
            }
        }
    }
}
