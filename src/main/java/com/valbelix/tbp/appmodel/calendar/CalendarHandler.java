package com.valbelix.tbp.appmodel.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Only static methods and no fields; each method that opens a cursor closes it in a finally block
 * before returning, except getEventsCursor, whose cursor passes to the caller.
 */
public class CalendarHandler
{
    /**
     * The calendar id is bound as a selection argument, so id 3 becomes "calendar_id = ? " with
     * {"3"} and all columns of matching events come back; the caller owns the returned cursor and
     * must close it.
     */
    public static Cursor getEventsCursor( final Context context, final long calendarId )
    {
        Cursor eventCursor;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            eventCursor = CalendarHandler14.getEventsCursor( context, calendarId );
        }
        else
        {
            final Uri uri = Uri.parse( "content://com.android.calendar/events" );
            eventCursor = context.getContentResolver().query( uri, null, "calendar_id = ? ", new String[] { String.valueOf( calendarId ) }, null );
        }

        return eventCursor;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a valid
     * row; the cursor is not advanced or closed here.
     */
    public static CalendarEvent readEvent( final Context context, final Cursor eventCursor )
    {
        CalendarEvent calendarEvent;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            calendarEvent = CalendarHandler14.readEvent( context, eventCursor );
        }
        else
        {
            calendarEvent = new CalendarEvent();

            // Both the id and the event id come from the same "_id" column, so the two values are
            // equal for events read on older devices.
            calendarEvent.setId( eventCursor.getInt( eventCursor.getColumnIndex( "_id" ) ) );
            calendarEvent.setEventId( eventCursor.getInt( eventCursor.getColumnIndex( "_id" ) ) );
            calendarEvent.setOrganizer( eventCursor.getString( eventCursor.getColumnIndex( "organizer" ) ) );
            calendarEvent.setTitle( eventCursor.getString( eventCursor.getColumnIndex( "title" ) ) );
            calendarEvent.setLocation( eventCursor.getString( eventCursor.getColumnIndex( "eventLocation" ) ) );
            calendarEvent.setDescription( eventCursor.getString( eventCursor.getColumnIndex( "description" ) ) );
            calendarEvent.setStart( eventCursor.getLong( eventCursor.getColumnIndex( "dtstart" ) ) );
            calendarEvent.setEnd( eventCursor.getLong( eventCursor.getColumnIndex( "dtend" ) ) );
            calendarEvent.setTimezone( eventCursor.getString( eventCursor.getColumnIndex( "eventTimezone" ) ) );
            calendarEvent.setDuration( eventCursor.getString( eventCursor.getColumnIndex( "duration" ) ) );
            calendarEvent.setAllDay( eventCursor.getInt( eventCursor.getColumnIndex( "allDay" ) ) );
            calendarEvent.setRrule( eventCursor.getString( eventCursor.getColumnIndex( "rrule" ) ) );
            calendarEvent.setRdate( eventCursor.getString( eventCursor.getColumnIndex( "rdate" ) ) );
            calendarEvent.setExrule( eventCursor.getString( eventCursor.getColumnIndex( "exrule" ) ) );
            calendarEvent.setExdate( eventCursor.getString( eventCursor.getColumnIndex( "exdate" ) ) );
            calendarEvent.setSyncId( eventCursor.getString( eventCursor.getColumnIndex( "_sync_id" ) ) );
            // Reminders and attendees are fetched by that row id with one extra query each, so
            // reading N events this way runs 2N further queries.
            calendarEvent.setReminders( getReminders( context, calendarEvent.getId() ) );
            calendarEvent.setAttendees( getAttendees( context, calendarEvent.getId() ) );
        }

        return calendarEvent;
    }

    // Looks up the calendar whose display name, name and account type match the event's account.
    private static long findCalendarId( final Context context, final CalendarEvent calendarEvent )
    {
        final CalendarAccount calendarAccount = calendarEvent.getAccount();
        // The key joins the three fields with no separator, e.g. display name "Home", name "me"
        // and type "local" give "Homemelocal"; each calendar row's key is built in the same order
        // so the hashes can be compared.
        final String lineElement = calendarAccount.getDisplayName() + calendarAccount.getName() + calendarAccount.getAccountType();
        final long checksum = StringUtils.checksum( lineElement );
        final String md5 = StringUtils.md5( lineElement );

        // Stays -1 when the table is empty or no row matches, and callers use it as is.
        long calendarId = -1;

        final Uri uri = Uri.parse( "content://com.android.calendar/calendars" );
        final Cursor mCursor = context.getContentResolver().query( uri, null, null, null, null );

        try
        {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            mCursor.moveToFirst();

            while( !mCursor.isAfterLast() )
            {
                final CalendarAccount calendarAccountTest = new CalendarAccount();

                calendarAccountTest.setName( mCursor.getString( mCursor.getColumnIndex( "name" ) ) );
                calendarAccountTest.setDisplayName( mCursor.getString( mCursor.getColumnIndex( "displayName" ) ) );
                calendarAccountTest.setAccountType( mCursor.getString( mCursor.getColumnIndex( "_sync_account_type" ) ) );

                final String lineElementTest = calendarAccountTest.getDisplayName() + calendarAccountTest.getName() + calendarAccountTest.getAccountType();
                final long checksumTest = StringUtils.checksum( lineElementTest );
                final String md5Test = StringUtils.md5( lineElementTest );

                // A row counts only if both the checksum and the MD5 agree; the first such row
                // wins and the loop stops there.
                if( checksumTest == checksum && md5Test.equals( md5 ) )
                {
                    calendarId = mCursor.getLong( mCursor.getColumnIndex( "_id" ) );

                    break;
                }

                mCursor.moveToNext();
            }
        }
        finally
        {
            if( mCursor != null )
            {
                mCursor.close();
            }
        }

        return calendarId;
    }

    public static void insertEvent( final Context context, final CalendarEvent calendarEvent )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            CalendarHandler14.insertEvent( context, calendarEvent );
        }
        else
        {
            final ContentValues eventValues = new ContentValues();

            eventValues.put( "organizer", calendarEvent.getOrganizer() );
            // Resolved by account match, so an event whose account has no calendar here is written
            // with calendar_id -1.
            eventValues.put( "calendar_id", findCalendarId( context, calendarEvent ) );
            eventValues.put( "allDay", calendarEvent.getAllDay() );
            eventValues.put( "dtstart", calendarEvent.getStart() );
            eventValues.put( "dtend", calendarEvent.getEnd() );
            eventValues.put( "eventLocation", calendarEvent.getLocation() );
            eventValues.put( "exdate", calendarEvent.getExdate() );
            eventValues.put( "exrule", calendarEvent.getExrule() );
            eventValues.put( "rdate", calendarEvent.getRdate() );
            eventValues.put( "rrule", calendarEvent.getRrule() );
            eventValues.put( "title", calendarEvent.getTitle() );
            eventValues.put( "description", calendarEvent.getDescription() );
            eventValues.put( "eventLocation", calendarEvent.getLocation() );
            // Set to 1 for every event, whether or not the reminder list has entries.
            eventValues.put( "hasAlarm", 1 );
            eventValues.put( "eventTimezone", calendarEvent.getTimezone() );
            eventValues.put( "eventStatus", calendarEvent.getStatus() );

            // Insert as sync adapter of the event's account
            final Uri uri = Uri.parse( "content://com.android.calendar/events" );
            final Uri eventUri = context
                    .getContentResolver()
                    .insert(
                            uri.buildUpon().appendQueryParameter( "caller_is_syncadapter", "true" )
                                    .appendQueryParameter( "_sync_account", calendarEvent.getAccount().getName() )
                                    .appendQueryParameter( "_sync_account_type", calendarEvent.getAccount().getAccountType() ).build(),
                            eventValues );

            // The new row id is the last path segment of the returned URI. Reminders and attendees
            // are written after the event because they need this id as event_id; an event the
            // provider did not store has none.
            if( eventUri == null )
            {
                return;
            }
            // The id is parsed from the URI's final segment, e.g. a returned URI ending in
            // "/events/42" gives 42.
            final long eventId = Long.parseLong( eventUri.getLastPathSegment() );
            final List<CalendarReminder> calendarReminderList = calendarEvent.getReminders();
            final List<CalendarAttendee> calendarAttendeeList = calendarEvent.getAttendees();

            // Reminders go in before attendees; both use the provider's new id, not any id held in
            // the event object.
            insertReminders( context, calendarReminderList, eventId );
            insertAttendees( context, calendarAttendeeList, eventId );
        }
    }

    public static void insertCalendar( final Context context, final CalendarAccount calendarAccount )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            CalendarHandler14.insertCalendar( context, calendarAccount );
        }
        else
        {
            try
            {
                final Uri uri = Uri.parse( "content://com.android.calendar/calendars" );
                // Carries the same sync-adapter query parameters as event insertion, with the
                // account's name and type taken from the CalendarAccount.
                final Uri syncUri = uri.buildUpon()
                                       .appendQueryParameter( "caller_is_syncadapter", "true" )
                                       .appendQueryParameter( "_sync_account", calendarAccount.getName() )
                                       .appendQueryParameter( "_sync_account_type", calendarAccount.getAccountType() ).build();

                final ContentValues values = new ContentValues();

                values.put( "name", calendarAccount.getName() );
                values.put( "_sync_account", calendarAccount.getName() );
                values.put( "_sync_account_type", calendarAccount.getAccountType() );
                values.put( "displayName", calendarAccount.getDisplayName() );
                values.put( "color", calendarAccount.getColor() );
                values.put( "access_level", calendarAccount.getAccessLevel() );
                values.put( "location", calendarAccount.getLocation() );
                values.put( "timezone", calendarAccount.getTimezone() );
                values.put( "ownerAccount", calendarAccount.getOwnerAccount() );
                // Every calendar created here is made visible and set to sync events, whatever the
                // account object holds.
                values.put( "visible", 1 );
                values.put( "sync_events", 1 );
                values.put( "organizerCanRespond", calendarAccount.getOrganizerCanRespond() );

                context.getContentResolver().insert( syncUri, values );
            }
            catch( final Exception e )
            {
                // Any exception from building the URI or inserting is printed to standard output
                // and swallowed, so the caller gets no signal that the calendar was not created.
                System.out.println( e.toString() );
            }
        }
    }

    /**
     * Writes one reminder row per list entry, each tied to the given event id rather than to any
     * id stored in the reminder; a null list writes nothing.
     */
    static void insertReminders( final Context context, final List<CalendarReminder> calendarReminderList, final long eventId )
    {
        if( calendarReminderList != null )
        {
            for( final CalendarReminder calendarReminder : calendarReminderList )
            {
                final ContentValues values = new ContentValues();

                values.put( "method", calendarReminder.getMethod() );
                values.put( "minutes", calendarReminder.getMinutes() );
                values.put( "event_id", eventId );

                context.getContentResolver().insert( Uri.parse( "content://com.android.calendar/reminders" ), values );
            }
        }
    }

    /**
     * Writes one attendee row per list entry under the given event id; a null or empty list writes
     * nothing.
     */
    static void insertAttendees( final Context context, final List<CalendarAttendee> calendarAttendeeList, final long eventId )
    {
        if( calendarAttendeeList != null )
        {
            for( CalendarAttendee calendarAttendee : calendarAttendeeList )
            {
                final ContentValues values = new ContentValues();

                values.put( "attendeeEmail", calendarAttendee.getEmail() );
                values.put( "attendeeName", calendarAttendee.getName() );
                values.put( "attendeeRelationship", calendarAttendee.getRelationship() );
                values.put( "attendeeStatus", calendarAttendee.getStatus() );
                values.put( "attendeeType", calendarAttendee.getType() );
                values.put( "event_id", eventId );

                context.getContentResolver().insert( Uri.parse( "content://com.android.calendar/attendees" ), values );
            }
        }
    }

    /**
     * An event counts as present when any event in the calendar matched by its account has exactly
     * the same title (case-sensitive); no other field is compared. The event's title must not be
     * null, since equals is called on it.
     */
    public static boolean hasEvent( final Context context, final CalendarEvent calendarEvent )
    {
        boolean hasEvent = false;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            hasEvent = CalendarHandler14.hasEvent( context, calendarEvent );
        }
        else
        {
            final Uri uri = Uri.parse( "content://com.android.calendar/events" );
            // The calendar id is concatenated into the selection, e.g. "calendar_id=5", or
            // "calendar_id=-1" when no calendar matched; only the title column is fetched.
            final Cursor cursor = context.getContentResolver().query( uri, new String[] { "title" },
                    "calendar_id=" + findCalendarId( context, calendarEvent ), null, null );

            try
            {
                // One object is reused across rows just to carry each row's title into the
                // comparison.
                final CalendarEvent calendarEventTest = new CalendarEvent();

                cursor.moveToFirst();

                while( !cursor.isAfterLast() )
                {
                    calendarEventTest.setTitle( cursor.getString( cursor.getColumnIndex( "title" ) ) );

                    final String name = calendarEventTest.getTitle();

                    if( calendarEvent.getTitle().equals( name ) )
                    {
                        hasEvent = true;

                        break;
                    }

                    cursor.moveToNext();
                }
            }
            finally
            {
                if( cursor != null )
                {
                    cursor.close();
                }
            }
        }

        return hasEvent;
    }

    /**
     * Returns true only if some calendar row's checksum and MD5, computed from display name, name
     * and account type joined in that order, equal the values stored on the AccountEntry.
     */
    public static boolean hasCalendar( final Context context, final AccountEntry accountEntry )
    {
        boolean hasCalendar = false;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            hasCalendar = CalendarHandler14.hasCalendar( context, accountEntry );
        }
        else
        {
            final Uri uri = Uri.parse( "content://com.android.calendar/calendars" );
            final Cursor cursor = context.getContentResolver().query( uri, null, null, null, null );

            try
            {
                // Reused for every row; all three fields used in the key are overwritten before
                // each key is built, so no value carries over from the previous row.
                final CalendarAccount calendarAccount = new CalendarAccount();

                cursor.moveToFirst();

                while( !cursor.isAfterLast() )
                {
                    calendarAccount.setAccountType( cursor.getString( cursor.getColumnIndex( "_sync_account_type" ) ) );
                    calendarAccount.setDisplayName( cursor.getString( cursor.getColumnIndex( "displayName" ) ) );
                    calendarAccount.setName( cursor.getString( cursor.getColumnIndex( "name" ) ) );

                    final String lineElement = calendarAccount.getDisplayName() + calendarAccount.getName() + calendarAccount.getAccountType();
                    final long checksum = StringUtils.checksum( lineElement );
                    final String md5 = StringUtils.md5( lineElement );

                    if( checksum == accountEntry.getChecksum() && md5.equals( accountEntry.getMd5() ) )
                    {
                        hasCalendar = true;

                        break;
                    }

                    cursor.moveToNext();
                }
            }
            finally
            {
                if( cursor != null )
                {
                    cursor.close();
                }
            }
        }

        return hasCalendar;
    }

    /**
     * The filter is passed straight through as the provider's selection with no arguments, so it
     * must be a complete condition; a null filter returns every calendar. Accounts are added in
     * cursor order.
     */
    public static List<CalendarAccount> getAccounts( final Context context, final String filter )
    {
        List<CalendarAccount> accountList;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            accountList = CalendarHandler14.getAccounts( context, filter );
        }
        else
        {
            accountList = new LinkedList<CalendarAccount>();

            Cursor mCursor = null;

            try
            {
                final Uri uri = Uri.parse( "content://com.android.calendar/calendars" );
                mCursor = context.getContentResolver().query( uri, null, filter, null, null );

                mCursor.moveToFirst();

                while( !mCursor.isAfterLast() )
                {
                    final CalendarAccount calendarAccount = new CalendarAccount();

                    // Only the fields read here are filled; any other field of CalendarAccount
                    // keeps its default.
                    calendarAccount.setId( mCursor.getLong( mCursor.getColumnIndex( "_id" ) ) );
                    calendarAccount.setName( mCursor.getString( mCursor.getColumnIndex( "name" ) ) );
                    calendarAccount.setDisplayName( mCursor.getString( mCursor.getColumnIndex( "displayName" ) ) );
                    calendarAccount.setAccountType( mCursor.getString( mCursor.getColumnIndex( "_sync_account_type" ) ) );
                    calendarAccount.setColor( mCursor.getString( mCursor.getColumnIndex( "color" ) ) );
                    calendarAccount.setAccessLevel( mCursor.getLong( mCursor.getColumnIndex( "access_level" ) ) );
                    calendarAccount.setOwnerAccount( mCursor.getString( mCursor.getColumnIndex( "ownerAccount" ) ) );
                    calendarAccount.setOrganizerCanRespond( mCursor.getString( mCursor.getColumnIndex( "organizerCanRespond" ) ) );
                    calendarAccount.setTimezone( mCursor.getString( mCursor.getColumnIndex( "timezone" ) ) );
                    calendarAccount.setLocation( mCursor.getString( mCursor.getColumnIndex( "location" ) ) );

                    accountList.add( calendarAccount );
                    mCursor.moveToNext();
                }
            }
            finally
            {
                if( mCursor != null )
                {
                    mCursor.close();
                }
            }
        }

        return accountList;
    }

    /**
     * Runs the same query on every SDK level. The id is concatenated into the selection, e.g.
     * event 7 gives "event_id=7"; any exception is logged as a warning and the reminders read
     * before it are still returned, so the list can be partial but is never null.
     */
    public static List<CalendarReminder> getReminders( final Context context, final long eventId )
    {
        final Uri uri = Uri.parse( "content://com.android.calendar/reminders" );
        final List<CalendarReminder> calendarReminderList = new LinkedList<CalendarReminder>();
        Cursor mCursor = null;

        try
        {
            mCursor = context.getContentResolver().query( uri, null, "event_id=" + eventId, null, null );

            mCursor.moveToFirst();

            while( !mCursor.isAfterLast() )
            {
                final long localEventId = mCursor.getLong( mCursor.getColumnIndex( "event_id" ) );
                final int method = mCursor.getInt( mCursor.getColumnIndex( "method" ) );
                final int minutes = mCursor.getInt( mCursor.getColumnIndex( "minutes" ) );

                // The constructor takes method, minutes, then the event id read from the row.
                calendarReminderList.add( new CalendarReminder( method, minutes, localEventId ) );
                mCursor.moveToNext();
            }
        }
        catch( final Exception e )
        {
            LoggerUtil.logException( context, Level.WARNING, e );
        }
        finally
        {
            if( mCursor != null )
            {
                mCursor.close();
            }
        }

        return calendarReminderList;
    }

    /**
     * Works like getReminders: one query by event id, one attendee per row, and on an exception a
     * logged warning with whatever attendees were read so far.
     */
    public static List<CalendarAttendee> getAttendees( final Context context, final long eventId )
    {
        final Uri uri = Uri.parse( "content://com.android.calendar/attendees" );
        final List<CalendarAttendee> calendarReminderList = new LinkedList<CalendarAttendee>();
        Cursor mCursor = null;

        try
        {
            mCursor = context.getContentResolver().query( uri, null, "event_id=" + eventId, null, null );

            mCursor.moveToFirst();

            while( !mCursor.isAfterLast() )
            {
                final CalendarAttendee calendarAttendee = new CalendarAttendee();

                calendarAttendee.setName( mCursor.getString( mCursor.getColumnIndex( "attendeeName" ) ) );
                calendarAttendee.setEmail( mCursor.getString( mCursor.getColumnIndex( "attendeeEmail" ) ) );
                calendarAttendee.setRelationship( mCursor.getInt( mCursor.getColumnIndex( "attendeeRelationship" ) ) );
                calendarAttendee.setStatus( mCursor.getInt( mCursor.getColumnIndex( "attendeeStatus" ) ) );
                calendarAttendee.setType( mCursor.getInt( mCursor.getColumnIndex( "attendeeType" ) ) );

                calendarReminderList.add( calendarAttendee );
                mCursor.moveToNext();
            }
        }
        catch( final Exception e )
        {
            LoggerUtil.logException( context, Level.WARNING, e );
        }
        finally
        {
            if( mCursor != null )
            {
                mCursor.close();
            }
        }

        return calendarReminderList;
    }
}
