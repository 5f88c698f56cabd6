/*
 * Each test seeds a provider through the ContentResolver, runs real backup and restore jobs
 * through JobTestSupport, and reads the rows back as colon-joined strings to compare with the
 * seed. The job helper builds the JSON job data: a one-item array naming the category and its data
 * filter. backupEmptyRestore keeps a fixed order: a full backup, then deletion of every row under
 * the store URI, then a restore that names the backed-up device.
 */
package com.valbelix.tbp.appmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Telephony;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.JobTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

/**
 * Contacts, SMS and calendar events: two of each go to the SD card by a backup job and come back by
 * a restore job after the device's store is emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsSmsCalendarJobsTest {

    private static final Uri SMS = Uri.parse("content://sms");

    @Test
    public void contactsComeBack() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        addContact(t, "Ada Lovelace", "5550101");
        addContact(t, "Alan Turing", "5550202");

        // The store emptied between backup and restore is the raw contacts table, under which
        // addContact creates its rows.
        backupEmptyRestore(t, "Contacts", ContactsContract.RawContacts.CONTENT_URI, "*");

        // Only phone data rows are read, sorted by display name, each as name:number. Both
        // contacts must come back with their numbers paired as seeded.
        assertEquals(List.of("Ada Lovelace:5550101", "Alan Turing:5550202"),
                rows(t, ContactsContract.Data.CONTENT_URI, new String[] { "display_name", Phone.NUMBER },
                        ContactsContract.Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'", "display_name"));
    }

    @Test
    public void smsComeBack() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        // The body holds a newline and two spaces, so the check shows that whitespace inside a
        // message comes back unchanged.
        addSms(t, "5550101", "Hello\n  there", 1000L, 1);
        addSms(t, "+1 555 0202", "On my way", 2000L, 2);

        backupEmptyRestore(t, "SMS", SMS, "*");

        // Rows are ordered by date, 1000 then 2000, and the third field is the type column, which
        // must come back as the seeded 1 and 2.
        assertEquals(List.of("5550101:Hello\n  there:1", "+1 555 0202:On my way:2"),
                rows(t, SMS, new String[] { "address", "body", "type" }, null, "date"));

        // A later restore's notification offers the default SMS app of that restore.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // The default SMS package is set only after the first restore, so only this second restore
        // can see it.
        backupEmptyRestore(t, "SMS", SMS, "*");
        NotificationManager notifications = (NotificationManager) t.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of the notification under id 6 is unwrapped through two shadows to
        // reach the saved Intent. That Intent's package extra must name the default SMS package
        // set above.
        assertEquals("com.example.sms", shadowOf(shadowOf(notifications).getNotification(6).contentIntent)
                .getSavedIntent().getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void calendarEventsComeBack() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(Calendars.NAME, "Work");
        // The calendar is inserted as a sync adapter with an account name and type, as the
        // calendar provider expects. The returned URI ends in the new calendar's id.
        Uri calendarUri = t.context.getContentResolver().insert(Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "me@example.com")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.example").build(), calendar);
        addEvent(t, calendarUri, "Standup", 3600000L);
        // The first backup holds only Standup. Review is added afterwards, so the next backup has
        // to carry both events.
        JobEntry first = t.newJob(JobEntry.Type.BACKUP);
        first.setJobData(job("Calendar", "*"));
        assertEquals(ErrorCode.SUCCESS, t.run(first).getErrorCode());
        addEvent(t, calendarUri, "Review", 7200000L);

        // The next backup keeps the calendar's row, the one picked for the restore.
        backupEmptyRestore(t, "Calendar", Calendars.CONTENT_URI, "1:1");

        // Restoring with the "1:1" filter must bring back exactly one calendar, with its display
        // name and account intact.
        assertEquals(List.of("Work:me@example.com:com.example"), rows(t, Calendars.CONTENT_URI,
                new String[] { Calendars.CALENDAR_DISPLAY_NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE }, null, null));
        // Events are read with the calendar display name joined in and ordered by start time, so
        // both must hang off the restored Work calendar.
        assertEquals(List.of("Standup:3600000:Work", "Review:7200000:Work"), rows(t, Events.CONTENT_URI,
                new String[] { Events.TITLE, Events.DTSTART, Calendars.CALENDAR_DISPLAY_NAME }, null, Events.DTSTART));
    }

    private static String job(String appmodel, String data) {
        // For example, job("SMS", "*") gives [{"appmodel":"SMS","filters":{"data":"*"}}], the same
        // shape the schedule migration produces.
        return "[{\"appmodel\":\"" + appmodel + "\",\"filters\":{\"data\":\"" + data + "\"}}]";
    }

    /** Backs the category up, empties its store, restores the picked part of it. */
    private static void backupEmptyRestore(JobTestSupport t, String appmodel, Uri store, String picked) {
        JobEntry backup = t.newJob(JobEntry.Type.BACKUP);
        backup.setJobData(job(appmodel, "*"));
        backup = t.run(backup);
        assertEquals(ErrorCode.SUCCESS, backup.getErrorCode());

        // A null selection deletes every row under the store URI, so afterwards the store holds
        // only what the restore writes.
        t.context.getContentResolver().delete(store, null, null);
        JobEntry restore = t.newJob(JobEntry.Type.RESTORE);
        restore.setDeviceName(backup.getDeviceName());
        restore.setJobData(job(appmodel, picked));
        assertEquals(ErrorCode.SUCCESS, t.run(restore).getErrorCode());
    }

    private static List<String> rows(JobTestSupport t, Uri uri, String[] columns, String selection, String order) {
        List<String> rows = new ArrayList<String>();
        Cursor cursor = t.context.getContentResolver().query(uri, columns, selection, null, order);
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                // The first column gets no prefix, so two columns give "a:b"; a null value is
                // appended as "null".
                row.append(i == 0 ? "" : ":").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    private static void addContact(JobTestSupport t, String name, String phone) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The first operation creates the raw contact. Both data rows point back to it by
        // back-reference index 0, so all three are applied in one batch.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        t.context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static void addSms(JobTestSupport t, String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        t.context.getContentResolver().insert(SMS, values);
    }

    private static void addEvent(JobTestSupport t, Uri calendar, String title, long start) {
        ContentValues values = new ContentValues();
        // The calendar id is the last path segment of the URI returned when the calendar was
        // inserted.
        values.put(Events.CALENDAR_ID, Long.parseLong(calendar.getLastPathSegment()));
        values.put(Events.TITLE, title);
        values.put(Events.DTSTART, start);
        // DTEND is set half an hour after the start, because the calendar provider needs an end or
        // a duration for a one-off event.
        values.put(Events.DTEND, start + 1800000L);
        values.put(Events.EVENT_TIMEZONE, "UTC");
        t.context.getContentResolver().insert(Events.CONTENT_URI, values);
    }
}
