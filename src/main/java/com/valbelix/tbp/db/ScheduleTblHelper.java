/*
 * Stores scheduled backups as rows of the schedule table in the shared "tbp" database. toValues
 * turns a Schedule into column values for both insert and update. The private query turns cursor
 * rows back into Schedule objects for the lookup by id and for the full listing. The two must stay
 * in step when a column is added. The frequency type round-trips through its enum name, and the
 * database is held open from the constructor until close.
 */
package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbelix.tbp.domain.Schedule;

import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the schedule table in the app-private "tbp" database, beside job_entry. The
 * frequency type is stored by name(); job_data, like that of job_entry, is NOT NULL.
 */
public class ScheduleTblHelper {

    public static class Column {
        public static final String ID = "_id";
        public static final String FREQUENCY_TYPE = "frequency_type";
        public static final String DAY = "day";
        public static final String HOUR = "hour";
        public static final String MINUTE = "minute";
        public static final String CREATED_DATE = "created_date";
        public static final String JOB_DATA = "job_data";
    }

    /**
     * Projection used by query. It must name every column that query reads, because getColumnIndex
     * returns -1 for a column that is left out.
     */
    private static final String[] columns = {Column.ID, Column.FREQUENCY_TYPE, Column.DAY,
            Column.HOUR, Column.MINUTE, Column.CREATED_DATE, Column.JOB_DATA};

    private SQLiteDatabase database;

    public ScheduleTblHelper(Context context) {
        database = context.openOrCreateDatabase("tbp", Context.MODE_PRIVATE, null);
        // toValues always puts every column, so the defaults of 0 never apply to rows this class
        // writes.
        database.execSQL("create table if not exists schedule (" + Column.ID
                + " integer primary key autoincrement, " + Column.FREQUENCY_TYPE
                + " text not null, " + Column.DAY + " integer default 0, " + Column.HOUR
                + " integer default 0, " + Column.MINUTE + " integer default 0, "
                + Column.CREATED_DATE + " integer default 0, " + Column.JOB_DATA
                + " text not null);");
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * The id is left to autoincrement. Returns the new row id, or -1 when the insert fails.
     */
    public long insertSchedule(Schedule schedule) {
        // toValues leaves out _id, so SQLite assigns the next id even when the Schedule already
        // carries one.
        return database.insert("schedule", null, toValues(schedule));
    }

    /**
     * Overwrites the row with schedule.getId() and returns the count of rows changed.
     */
    public int updateSchedule(Schedule schedule) {
        // The id goes only into the where clause and never into the values, so the row keeps its
        // id. An id with no row gives 0.
        return database.update("schedule", toValues(schedule), Column.ID + "=?",
                new String[] {String.valueOf(schedule.getId())});
    }

    /**
     * Returns the count of rows deleted, 0 when no row has this id.
     */
    public int deleteScheduleById(long id) {
        return database.delete("schedule", Column.ID + "=?", new String[] {String.valueOf(id)});
    }

    /**
     * Returns null when no row has this id.
     */
    public Schedule getScheduleById(long id) {
        // _id is the primary key, so the list holds at most one schedule.
        List<Schedule> schedules = query(Column.ID + "=?", new String[] {String.valueOf(id)});
        return schedules.isEmpty() ? null : schedules.get(0);
    }

    /**
     * Every schedule in the order they were added; an empty list when there are none.
     */
    public List<Schedule> listSchedules() {
        return query(null, null);
    }

    private List<Schedule> query(String where, String[] args) {
        List<Schedule> schedules = new LinkedList<Schedule>();
        // Ordering by _id returns schedules in creation order for both callers.
        Cursor cur = database.query("schedule", columns, where, args, null, null, Column.ID);
        try {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                Schedule schedule = new Schedule();
                schedule.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
                // valueOf needs the exact stored name, e.g. "WEEKLY". A name that matches no Type
                // constant throws IllegalArgumentException.
                schedule.setFrequencyType(Schedule.Type.valueOf(cur.getString(cur.getColumnIndex(Column.FREQUENCY_TYPE))));
                schedule.setDay(cur.getInt(cur.getColumnIndex(Column.DAY)));
                schedule.setHour(cur.getInt(cur.getColumnIndex(Column.HOUR)));
                schedule.setMinute(cur.getInt(cur.getColumnIndex(Column.MINUTE)));
                schedule.setCreatedDate(cur.getLong(cur.getColumnIndex(Column.CREATED_DATE)));
                schedule.setJobData(cur.getString(cur.getColumnIndex(Column.JOB_DATA)));
                schedules.add(schedule);
            }
        } finally {
            // Closed even when a row fails to convert.
            cur.close();
        }
        return schedules;
    }

    private static ContentValues toValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        // Stored by name() so that query can read it back with valueOf. The frequency type must be
        // set, since name() on a null type throws before any write.
        values.put(Column.FREQUENCY_TYPE, schedule.getFrequencyType().name());
        values.put(Column.DAY, schedule.getDay());
        values.put(Column.HOUR, schedule.getHour());
        values.put(Column.MINUTE, schedule.getMinute());
        values.put(Column.CREATED_DATE, schedule.getCreatedDate());
        // job_data is NOT NULL, so a schedule with no job data is refused by the database, and the
        // insert then returns -1.
        values.put(Column.JOB_DATA, schedule.getJobData());
        return values;
    }
}
