/*
 * Reads and writes calendars and events through the Android calendar provider. findCalendarId
 * turns an event's account into a calendar id, and insertEvent and hasEvent rely on that id. Every
 * insert goes through asSyncAdapter, so the provider treats it as coming from that account's sync
 * adapter. readEvent fills reminders and attendees through CalendarHandler, and insertEvent hands
 * them back to CalendarHandler along with the new row's id. Every cursor opened here is closed in
 * a finally block, except the one getEventsCursor returns to its caller.
 */
package com.valbelix.tbp.appmodel.calendar;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The CalendarContract branch of CalendarHandler, used from Ice Cream Sandwich on. A calendar is
 * known by its display name, account name and account type, joined in that order as in collect.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarHandler14
{
    /**
     * The projection is null, so every event column is returned. The caller walks the rows with
     * readEvent and must close the cursor itself.
     */
    public static Cursor getEventsCursor( final Context context, final long calendarId )
    {
        return context.getContentResolver().query( Events.CONTENT_URI, null, Events.CALENDAR_ID + "=?",
                new String[] { String.valueOf( calendarId ) }, null );
    }

    /**
     * Reads whichever row the cursor is on, so the caller must have moved it onto a row first.
     * Columns are found by name, so any cursor holding these columns works.
     */
    public static CalendarEvent readEvent( final Context context, final Cursor eventCursor )
    {
        final CalendarEvent calendarEvent = new CalendarEvent();

        calendarEvent.setId( eventCursor.getInt( eventCursor.getColumnIndex( Events._ID ) ) );
        calendarEvent.setEventId( eventCursor.getInt( eventCursor.getColumnIndex( Events._ID ) ) );
        calendarEvent.setOrganizer( eventCursor.getString( eventCursor.getColumnIndex( Events.ORGANIZER ) ) );
        calendarEvent.setTitle( eventCursor.getString( eventCursor.getColumnIndex( Events.TITLE ) ) );
        calendarEvent.setLocation( eventCursor.getString( eventCursor.getColumnIndex( Events.EVENT_LOCATION ) ) );
        calendarEvent.setDescription( eventCursor.getString( eventCursor.getColumnIndex( Events.DESCRIPTION ) ) );
        calendarEvent.setStart( eventCursor.getLong( eventCursor.getColumnIndex( Events.DTSTART ) ) );
        calendarEvent.setEnd( eventCursor.getLong( eventCursor.getColumnIndex( Events.DTEND ) ) );
        calendarEvent.setTimezone( eventCursor.getString( eventCursor.getColumnIndex( Events.EVENT_TIMEZONE ) ) );
        calendarEvent.setDuration( eventCursor.getString( eventCursor.getColumnIndex( Events.DURATION ) ) );
        calendarEvent.setAllDay( eventCursor.getInt( eventCursor.getColumnIndex( Events.ALL_DAY ) ) );
        calendarEvent.setRrule( eventCursor.getString( eventCursor.getColumnIndex( Events.RRULE ) ) );
        calendarEvent.setRdate( eventCursor.getString( eventCursor.getColumnIndex( Events.RDATE ) ) );
        calendarEvent.setExrule( eventCursor.getString( eventCursor.getColumnIndex( Events.EXRULE ) ) );
        calendarEvent.setExdate( eventCursor.getString( eventCursor.getColumnIndex( Events.EXDATE ) ) );
        calendarEvent.setStatus( eventCursor.getInt( eventCursor.getColumnIndex( Events.STATUS ) ) );
        calendarEvent.setSyncId( eventCursor.getString( eventCursor.getColumnIndex( Events._SYNC_ID ) ) );
        // Reminders and attendees are fetched by the event's id, which costs two more provider
        // queries for every event read.
        calendarEvent.setReminders( CalendarHandler.getReminders( context, calendarEvent.getId() ) );
        calendarEvent.setAttendees( CalendarHandler.getAttendees( context, calendarEvent.getId() ) );

        return calendarEvent;
    }

    /**
     * The parts are joined with no separator, and a null part becomes the text "null". For
     * example, "Work", "me" and "local" give "Workmelocal".
     */
    private static String key( final String displayName, final String name, final String accountType )
    {
        return displayName + name + accountType;
    }

    /** The id of the calendar with the account's key, or -1. */
    private static long findCalendarId( final Context context, final CalendarAccount calendarAccount )
    {
        final String lineElement = key( calendarAccount.getDisplayName(), calendarAccount.getName(), calendarAccount.getAccountType() );
        // Fetches every calendar and compares keys in Java rather than in a selection, so the
        // first row whose key matches wins.
        final Cursor cursor = context.getContentResolver().query( Calendars.CONTENT_URI,
                new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE },
                null, null, null );
        try
        {
            while( cursor.moveToNext() )
            {
                if( lineElement.equals( key( cursor.getString( 1 ), cursor.getString( 2 ), cursor.getString( 3 ) ) ) )
                {
                    return cursor.getLong( 0 );
                }
            }
        }
        finally
        {
            // Runs on the early return as well, so the cursor is closed whether or not a calendar
            // matched.
            cursor.close();
        }
        return -1;
    }

    private static Uri asSyncAdapter( final Uri uri, final CalendarAccount calendarAccount )
    {
        // Marks the call as coming from the account's sync adapter. The provider only accepts some
        // writes, such as creating a calendar, from a sync adapter.
        return uri.buildUpon().appendQueryParameter( CalendarContract.CALLER_IS_SYNCADAPTER, "true" )
                  .appendQueryParameter( Calendars.ACCOUNT_NAME, calendarAccount.getName() )
                  .appendQueryParameter( Calendars.ACCOUNT_TYPE, calendarAccount.getAccountType() ).build();
    }

    /**
     * A repeating event is stored with its duration and no end, as the provider requires.
     */
    public static void insertEvent( final Context context, final CalendarEvent calendarEvent )
    {
        final ContentValues eventValues = new ContentValues();
        // An event repeats when it has either an RRULE or an RDATE. TextUtils.isEmpty treats null
        // and "" the same way.
        final boolean repeats = !TextUtils.isEmpty( calendarEvent.getRrule() ) || !TextUtils.isEmpty( calendarEvent.getRdate() );

        // The calendar id is looked up at insert time from the event's account key, not taken from
        // the event itself.
        eventValues.put( Events.CALENDAR_ID, findCalendarId( context, calendarEvent.getAccount() ) );
        eventValues.put( Events.ORGANIZER, calendarEvent.getOrganizer() );
        eventValues.put( Events.ALL_DAY, calendarEvent.getAllDay() );
        eventValues.put( Events.DTSTART, calendarEvent.getStart() );
        if( repeats )
        {
            eventValues.put( Events.DURATION, calendarEvent.getDuration() );
        }
        else
        {
            eventValues.put( Events.DTEND, calendarEvent.getEnd() );
        }
        eventValues.put( Events.EVENT_LOCATION, calendarEvent.getLocation() );
        eventValues.put( Events.EXDATE, calendarEvent.getExdate() );
        eventValues.put( Events.EXRULE, calendarEvent.getExrule() );
        eventValues.put( Events.RDATE, calendarEvent.getRdate() );
        eventValues.put( Events.RRULE, calendarEvent.getRrule() );
        eventValues.put( Events.TITLE, calendarEvent.getTitle() );
        eventValues.put( Events.DESCRIPTION, calendarEvent.getDescription() );
        // HAS_ALARM is always 1, even when the event has no reminders.
        eventValues.put( Events.HAS_ALARM, 1 );
        eventValues.put( Events.EVENT_TIMEZONE, calendarEvent.getTimezone() );
        eventValues.put( Events.STATUS, calendarEvent.getStatus() );

        // The insert is made as the event account's sync adapter, the same way as insertCalendar.
        final Uri eventUri = context.getContentResolver().insert( asSyncAdapter( Events.CONTENT_URI, calendarEvent.getAccount() ), eventValues );
        // An event the provider did not store has no reminders or attendees to write.
        if( eventUri == null )
        {
            return;
        }
        // The provider returns the new row's uri. Its last path segment is the id that the
        // reminders and attendees are written against.
        final long eventId = Long.parseLong( eventUri.getLastPathSegment() );

        // Reminders and attendees are written only after the event row exists, because they need
        // its id.
        CalendarHandler.insertReminders( context, calendarEvent.getReminders(), eventId );
        CalendarHandler.insertAttendees( context, calendarEvent.getAttendees(), eventId );
    }

    public static void insertCalendar( final Context context, final CalendarAccount calendarAccount )
    {
        final ContentValues values = new ContentValues();

        // The account name fills both NAME and ACCOUNT_NAME.
        values.put( Calendars.NAME, calendarAccount.getName() );
        values.put( Calendars.ACCOUNT_NAME, calendarAccount.getName() );
        values.put( Calendars.ACCOUNT_TYPE, calendarAccount.getAccountType() );
        values.put( Calendars.CALENDAR_DISPLAY_NAME, calendarAccount.getDisplayName() );
        values.put( Calendars.CALENDAR_COLOR, calendarAccount.getColor() );
        values.put( Calendars.CALENDAR_ACCESS_LEVEL, calendarAccount.getAccessLevel() );
        values.put( Calendars.CALENDAR_LOCATION, calendarAccount.getLocation() );
        values.put( Calendars.CALENDAR_TIME_ZONE, calendarAccount.getTimezone() );
        values.put( Calendars.OWNER_ACCOUNT, calendarAccount.getOwnerAccount() );
        // Every calendar created here is visible and set to sync its events.
        values.put( Calendars.VISIBLE, 1 );
        values.put( Calendars.SYNC_EVENTS, 1 );
        values.put( Calendars.CAN_ORGANIZER_RESPOND, calendarAccount.getOrganizerCanRespond() );

        // The returned uri is ignored, so a failed insert is not reported to the caller.
        context.getContentResolver().insert( asSyncAdapter( Calendars.CONTENT_URI, calendarAccount ), values );
    }

    /**
     * An event counts as present when the account's calendar holds one with the same title and
     * start.
     */
    public static boolean hasEvent( final Context context, final CalendarEvent calendarEvent )
    {
        // The query narrows rows by calendar id and exact start. Titles are then compared in Java.
        final Cursor cursor = context.getContentResolver().query( Events.CONTENT_URI, new String[] { Events.TITLE },
                Events.CALENDAR_ID + "=? AND " + Events.DTSTART + "=?",
                new String[] { String.valueOf( findCalendarId( context, calendarEvent.getAccount() ) ), String.valueOf( calendarEvent.getStart() ) },
                null );
        try
        {
            while( cursor.moveToNext() )
            {
                // TextUtils.equals treats two nulls as equal, so an untitled event matches an
                // untitled row.
                if( TextUtils.equals( calendarEvent.getTitle(), cursor.getString( 0 ) ) )
                {
                    return true;
                }
            }
        }
        finally
        {
            cursor.close();
        }
        return false;
    }

    public static boolean hasCalendar( final Context context, final AccountEntry accountEntry )
    {
        // Only the three key columns are fetched. Each row's key is compared against the entry's
        // stored checksum and md5 rather than against a plain key.
        final Cursor cursor = context.getContentResolver().query( Calendars.CONTENT_URI,
                new String[] { Calendars.CALENDAR_DISPLAY_NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE }, null, null, null );
        try
        {
            while( cursor.moveToNext() )
            {
                final String lineElement = key( cursor.getString( 0 ), cursor.getString( 1 ), cursor.getString( 2 ) );

                // The checksum test comes first. Because of &&, the md5 is computed only for rows
                // whose checksum already matches.
                if( StringUtils.checksum( lineElement ) == accountEntry.getChecksum() && StringUtils.md5( lineElement ).equals( accountEntry.getMd5() ) )
                {
                    return true;
                }
            }
        }
        finally
        {
            cursor.close();
        }
        return false;
    }

    /** The calendars the selection picks (all of them for null); never null. */
    public static List<CalendarAccount> getAccounts( final Context context, final String selection )
    {
        final List<CalendarAccount> accountList = new LinkedList<CalendarAccount>();
        // selection is passed without arguments, so any values must already be written into it.
        final Cursor cursor = context.getContentResolver().query( Calendars.CONTENT_URI, null, selection, null, null );

        try
        {
            // The null projection returns every column, and each field below is looked up by name.
            while( cursor.moveToNext() )
            {
                final CalendarAccount calendarAccount = new CalendarAccount();

                calendarAccount.setId( cursor.getLong( cursor.getColumnIndex( Calendars._ID ) ) );
                calendarAccount.setName( cursor.getString( cursor.getColumnIndex( Calendars.ACCOUNT_NAME ) ) );
                calendarAccount.setDisplayName( cursor.getString( cursor.getColumnIndex( Calendars.CALENDAR_DISPLAY_NAME ) ) );
                calendarAccount.setAccountType( cursor.getString( cursor.getColumnIndex( Calendars.ACCOUNT_TYPE ) ) );
                calendarAccount.setColor( cursor.getString( cursor.getColumnIndex( Calendars.CALENDAR_COLOR ) ) );
                calendarAccount.setAccessLevel( cursor.getLong( cursor.getColumnIndex( Calendars.CALENDAR_ACCESS_LEVEL ) ) );
                calendarAccount.setOwnerAccount( cursor.getString( cursor.getColumnIndex( Calendars.OWNER_ACCOUNT ) ) );
                calendarAccount.setOrganizerCanRespond( cursor.getString( cursor.getColumnIndex( Calendars.CAN_ORGANIZER_RESPOND ) ) );
                calendarAccount.setTimezone( cursor.getString( cursor.getColumnIndex( Calendars.CALENDAR_TIME_ZONE ) ) );
                calendarAccount.setLocation( cursor.getString( cursor.getColumnIndex( Calendars.CALENDAR_LOCATION ) ) );

                // The list follows the provider's row order, and a query with no rows gives an
                // empty list.
                accountList.add( calendarAccount );
            }
        }
        finally
        {
            cursor.close();
        }
        return accountList;
    }
}
