/*
 * Stores job records in a table named job_entry inside the app-private SQLite database file "tbp",
 * converting between JobEntry objects and rows. The constructor opens the database and creates the
 * table if needed. After that, insert, update and the query methods run directly on the held
 * connection and never reopen it. The enum fields (state, status, type, error code) are stored as
 * their name() text and read back with valueOf. A row is addressed by the autoincrement _id that
 * insert returns.
 */
package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.domain.JobEntry.Status;
import com.valbelix.tbp.domain.JobEntry.Type;

import java.util.LinkedList;
import java.util.List;

public class JobDbHelper {

    /**
     * Column names shared by the create statement in open, the ContentValues keys and the cursor
     * lookups. The table is created with "if not exists", so renaming a constant here does not
     * rename the column in an existing table.
     */
    public static class Column {
        public static final String ID = "_id";
        public static final String SESSION_ID = "session_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String MESSAGE = "message";
        public static final String STATE = "state";
        public static final String STATUS = "status";
        public static final String JOB_TYPE = "job_type";
        public static final String CURRENT_SIZE = "current_size";
        public static final String TOTAL_SIZE = "total_size";
        public static final String CREATE_DATE = "created_date";
        public static final String MODIFIED_DATE = "modified_date";
        public static final String JOB_DATA = "job_data";
        public static final String ERROR_CODE = "error_code";
    }

    private static final String tag = JobDbHelper.class.getSimpleName();
    /**
     * Projection used by the full-row queries. Every column read by getJobEntries and findEntry
     * must be listed here, or getColumnIndex returns -1 for it.
     */
    private static final String[] columns = {Column.ID, Column.SESSION_ID, Column.DEVICE_NAME,
            Column.MESSAGE, Column.STATE, Column.STATUS, Column.JOB_TYPE, Column.CURRENT_SIZE,
            Column.TOTAL_SIZE, Column.CREATE_DATE, Column.MODIFIED_DATE, Column.JOB_DATA,
            Column.ERROR_CODE};

    private Context context;
    private SQLiteDatabase database;

    /**
     * Opens the database at once, so the helper can run queries as soon as it is built. The
     * context is kept for any later call to open.
     */
    public JobDbHelper(Context context) {
        this.context = context;
        open();
    }

    /**
     * Opens the "tbp" file only when there is no handle or the handle was closed, so repeated
     * calls reuse one connection. synchronized keeps two threads from both opening it. The create
     * statement uses "if not exists", so it does nothing on later opens and never alters an
     * existing schema.
     */
    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = this.context.openOrCreateDatabase("tbp",
                    Context.MODE_PRIVATE, null);

            if (database != null) {
                database.execSQL("create table if not exists job_entry (" + Column.ID
                        + " integer primary key autoincrement, " + Column.SESSION_ID
                        + " text not null, " + Column.DEVICE_NAME + " text not null, "
                        + Column.MESSAGE + " text not null, " + Column.STATE + " text not null, "
                        + Column.STATUS + " text not null, " + Column.JOB_TYPE + " text not null, "
                        + Column.CURRENT_SIZE + " integer default 0, " + Column.TOTAL_SIZE
                        + " integer default 0, " + Column.CREATE_DATE + " integer default 0, "
                        + Column.MODIFIED_DATE + " integer default 0, " + Column.JOB_DATA
                        + " text not null, " + Column.ERROR_CODE + " text not null);");
            }
        }
    }

    /**
     * Every text column is declared not null, so a null session id, device name, message or job
     * data makes the insert fail. A null state, status, type or error code throws a
     * NullPointerException at name() before the insert runs.
     */
    public long insert(JobEntry entry) {
        ContentValues baChange = new ContentValues();
        baChange.put(Column.SESSION_ID, entry.getSessionId());
        baChange.put(Column.DEVICE_NAME, entry.getDeviceName());
        baChange.put(Column.MESSAGE, entry.getMessage());
        baChange.put(Column.STATE, entry.getState().name());
        baChange.put(Column.STATUS, entry.getStatus().name());
        baChange.put(Column.JOB_TYPE, entry.getType().name());
        baChange.put(Column.CURRENT_SIZE, entry.getCurrentSize());
        baChange.put(Column.TOTAL_SIZE, entry.getTotalSize());
        baChange.put(Column.CREATE_DATE, entry.getCreateDate());
        baChange.put(Column.MODIFIED_DATE, entry.getModifiedDate());
        baChange.put(Column.JOB_DATA, entry.getJobData());
        baChange.put(Column.ERROR_CODE, entry.getErrorCode().name());

        // Returns the new row's _id, or -1 when SQLite rejects the row. SQLiteDatabase.insert
        // reports the failure this way instead of throwing.
        return database.insert("job_entry", null, baChange);
    }

    /**
     * Returns rows newest first, ordered by descending _id. A positive max becomes the SQL LIMIT,
     * for example max 20 on a 50-row table yields the 20 rows with the highest ids. A max of zero
     * or less passes a null limit, and every row is returned.
     */
    public List<JobEntry> getJobEntries(int max) {
        Cursor cur = null;
        List<JobEntry> entries = new LinkedList<JobEntry>();
        try {
            String limit = null;
            if (max > 0)
                limit = String.valueOf(max);
            cur = database.query("job_entry", columns, null, null, null, null, Column.ID + " desc",
                    limit);
            // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and an empty list is returned.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                JobEntry entry = new JobEntry();
                entry.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
                entry.setSessionId(cur.getString(cur.getColumnIndex((Column.SESSION_ID))));
                entry.setDeviceName(cur.getString(cur.getColumnIndex((Column.DEVICE_NAME))));
                entry.setMessage(cur.getString(cur.getColumnIndex((Column.MESSAGE))));
                // valueOf throws IllegalArgumentException when the stored name is not a constant
                // of the enum. That exception is not an SQLException, so it passes the catch below
                // and reaches the caller, after finally closes the cursor.
                entry.setState(State.valueOf(cur.getString(cur.getColumnIndex((Column.STATE)))));
                entry.setStatus(Status.valueOf((cur.getString(cur.getColumnIndex(Column.STATUS)))));
                entry.setType(Type.valueOf(cur.getString(cur.getColumnIndex(Column.JOB_TYPE))));
                entry.setCurrentSize(cur.getLong(cur.getColumnIndex(Column.CURRENT_SIZE)));
                entry.setTotalSize(cur.getLong(cur.getColumnIndex(Column.TOTAL_SIZE)));
                entry.setCreateDate(cur.getLong(cur.getColumnIndex(Column.CREATE_DATE)));
                entry.setModifiedDate(cur.getLong(cur.getColumnIndex(Column.MODIFIED_DATE)));
                entry.setJobData(cur.getString(cur.getColumnIndex(Column.JOB_DATA)));
                entry.setErrorCode(ErrorCode.valueOf(cur.getString(cur.getColumnIndex(Column.ERROR_CODE))));

                entries.add(entry);

                cur.moveToNext();
            }
        } catch (SQLException sqle) {
            Log.e("Exception on query", sqle.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return entries;
    }

    /**
     * Returns the row with this _id as a JobEntry, or null when no row matches. Unlike
     * getJobEntries, database errors are not caught here and reach the caller, though the cursor
     * is still closed.
     */
    public JobEntry findEntry(long id) {
        Cursor cur = null;
        JobEntry entry = null;
        try {
            cur = database.query("job_entry", columns, Column.ID + "=" + id, null, null, null, null);
            if (cur.moveToFirst()) {
                entry = new JobEntry();
                entry.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
                entry.setSessionId(cur.getString(cur.getColumnIndex((Column.SESSION_ID))));
                entry.setDeviceName(cur.getString(cur.getColumnIndex((Column.DEVICE_NAME))));
                entry.setMessage(cur.getString(cur.getColumnIndex((Column.MESSAGE))));
                entry.setState(State.valueOf(cur.getString(cur.getColumnIndex((Column.STATE)))));
                entry.setStatus(Status.valueOf((cur.getString(cur.getColumnIndex(Column.STATUS)))));
                entry.setType(Type.valueOf(cur.getString(cur.getColumnIndex(Column.JOB_TYPE))));
                entry.setCurrentSize(cur.getLong(cur.getColumnIndex(Column.CURRENT_SIZE)));
                entry.setTotalSize(cur.getLong(cur.getColumnIndex(Column.TOTAL_SIZE)));
                entry.setCreateDate(cur.getLong(cur.getColumnIndex(Column.CREATE_DATE)));
                entry.setModifiedDate(cur.getLong(cur.getColumnIndex(Column.MODIFIED_DATE)));
                entry.setJobData(cur.getString(cur.getColumnIndex(Column.JOB_DATA)));
                entry.setErrorCode(ErrorCode.valueOf(cur.getString(cur.getColumnIndex(Column.ERROR_CODE))));
            }

        } finally {
            if (cur != null)
                cur.close();
        }

        return entry;
    }

    /**
     * Gives the same result as findEntry.
     */
    public JobEntry getJobEntry(long id) {
        return findEntry(id);
    }

    /**
     * Overwrites every column of the row whose _id equals entry.getId(), including _id with its
     * own value. Returns the number of rows changed: 1 on a match and 0 for an unknown id, since
     * update never inserts.
     */
    public int update(JobEntry entry) {
        ContentValues baChange = new ContentValues();
        baChange.put(Column.ID, entry.getId());
        baChange.put(Column.SESSION_ID, entry.getSessionId());
        baChange.put(Column.DEVICE_NAME, entry.getDeviceName());
        baChange.put(Column.MESSAGE, entry.getMessage());
        baChange.put(Column.STATE, entry.getState().name());
        baChange.put(Column.STATUS, entry.getStatus().name());
        baChange.put(Column.JOB_TYPE, entry.getType().name());
        baChange.put(Column.CURRENT_SIZE, entry.getCurrentSize());
        baChange.put(Column.TOTAL_SIZE, entry.getTotalSize());
        baChange.put(Column.CREATE_DATE, entry.getCreateDate());
        baChange.put(Column.MODIFIED_DATE, entry.getModifiedDate());
        baChange.put(Column.JOB_DATA, entry.getJobData());
        baChange.put(Column.ERROR_CODE, entry.getErrorCode().name());

        return database.update("job_entry", baChange, Column.ID + "=" + entry.getId(), null);
    }

    /**
     * Partial update: only the keys present in baChange are written, so a caller can change, say,
     * just the state or the current size without loading the entry first. Returns the number of
     * rows changed, 0 for an unknown id.
     */
    public int updateValues(final ContentValues baChange, long id) {
        return database.update("job_entry", baChange, Column.ID + "=" + id, null);
    }

    /**
     * Compares the stored state text with "CANCEL" ignoring case, so "cancel" counts too. A
     * missing row gives false rather than an error.
     */
    public boolean isCancelled(long id) {
        boolean isCancelled = false;

        String where = Column.ID + "=" + id;
        Cursor cur = null;
        try {
            cur = database.query("job_entry", columns, where, null, null, null, null);

            if (cur.moveToFirst()) {
                String val = cur.getString(cur.getColumnIndex(Column.STATE));
                isCancelled = val.equalsIgnoreCase("CANCEL");
            }
        } finally {
            if (cur != null)
                cur.close();
        }

        return isCancelled;
    }

    /**
     * Reads only the error_code column. A missing row yields SUCCESS, so this result alone does
     * not tell an unknown id from a job stored with SUCCESS.
     */
    public ErrorCode getJobErrorCode(long id) {
        String where = Column.ID + "=" + id;
        ErrorCode errorCode = ErrorCode.SUCCESS;
        Cursor cur = null;
        try {
            cur = database.query("job_entry", new String[] { Column.ERROR_CODE }, where, null, null, null, null);

            if (cur.moveToFirst()) {
                errorCode = ErrorCode.valueOf(cur.getString(cur.getColumnIndex(Column.ERROR_CODE)));
            }
        } finally {
            if (cur != null)
                cur.close();
        }

        return errorCode;
    }
}
