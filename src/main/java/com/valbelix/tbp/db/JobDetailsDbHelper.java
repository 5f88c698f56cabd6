/*
 * Stores per-job detail rows in the table job_entry_detail, in the same "tbp" database file used
 * for job_entry. Each row is linked to a job through job_id and named within the job by its
 * appmodel text. The constructor opens the file and creates the table, and insert, queryByJobId,
 * findByJobAndModel and update each call open first, so the helper reconnects if its handle was
 * closed. State and error code are stored as enum name() text. The data1, data2, value1 and value2
 * columns exist in the schema but are never written or read here, so they keep their defaults.
 */
package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.domain.JobEntryDetail;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class JobDetailsDbHelper {

    /**
     * Column names shared by the create statement, the ContentValues keys and the cursor lookups.
     */
    public static class Column {
        public static final String ID = "_id";
        public static final String JOB_ID = "job_id";
        public static final String DATA = "data";
        public static final String APP_MODEL = "appmodel";
        public static final String STATE = "state";
        public static final String COUNT = "count";
        public static final String TOTAL_COUNT = "total_count";
        public static final String CUR_SIZE = "cur_size";
        public static final String TOTAL_SIZE = "total_size";
        public static final String SUB_CUR_SIZE = "sub_cur_size";
        public static final String SUB_TOTAL_SIZE = "sub_total_size";
        public static final String DATA1 = "data1";
        public static final String DATA2 = "data2";
        public static final String VALUE1 = "value1";
        public static final String VALUE2 = "value2";
        public static final String LAST_PROGRESS_ID = "last_progress_id";
        public static final String ERROR_CODE = "error_code";
    }

    /**
     * Written to the file's user_version each time open creates a new handle. Nothing here reads
     * it back.
     */
    private static final int version = 1;

    private static final String tag = JobDetailsDbHelper.class.getSimpleName();
    /**
     * Projection for full-row reads. It lists every column except data1, data2, value1 and value2,
     * which matches what the readers below fill in.
     */
    private static final String[] columns = { Column.ID, Column.JOB_ID, Column.APP_MODEL, Column.DATA,
            Column.STATE, Column.COUNT, Column.TOTAL_COUNT, Column.CUR_SIZE, Column.TOTAL_SIZE,
            Column.SUB_CUR_SIZE, Column.SUB_TOTAL_SIZE, Column.LAST_PROGRESS_ID, Column.ERROR_CODE };

    private Context context;
    private SQLiteDatabase database;

    public JobDetailsDbHelper(Context context) {
        this.context = context;
        open();
    }

    /**
     * Reopens only when there is no handle or the handle is closed. The other methods call this
     * first, and synchronized stops two threads from both seeing a closed handle and opening
     * twice. The create statement uses "if not exists", so changes to it never reach a table that
     * already exists in the file.
     */
    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = this.context.openOrCreateDatabase("tbp",
                    Context.MODE_PRIVATE, null);

            if (database != null) {
                database.execSQL("create table if not exists job_entry_detail (" + Column.ID
                        + " integer primary key autoincrement, " + Column.JOB_ID
                        + " integer default 0, " + Column.APP_MODEL + " text not null, "
                        + Column.DATA + " text, " + Column.STATE + " text not null, "
                        + Column.COUNT + " integer default 0, " + Column.TOTAL_COUNT
                        + " integer default 0, " + Column.CUR_SIZE + " integer default 0, "
                        + Column.TOTAL_SIZE + " integer default 0, " + Column.SUB_CUR_SIZE
                        + " integer default 0, " + Column.SUB_TOTAL_SIZE
                        + " integer default 0, " + Column.LAST_PROGRESS_ID
                        + " integer default 0, " + Column.DATA1 + " text, " + Column.DATA2
                        + " text, " + Column.VALUE1 + " integer default 0, " + Column.VALUE2
                        + " integer default 0, " + Column.ERROR_CODE + " text not null" + ")");

                database.setVersion(version);
            }
        }
    }

    /**
     * Returns the new _id, or -1 when SQLite rejects the row, for example when appmodel is null
     * under its not-null constraint. The data column may be null. job_id is not checked against
     * job_entry, so a detail can carry any job number.
     */
    public long insert(JobEntryDetail item) {
        ContentValues baChange = new ContentValues();
        baChange.put(Column.JOB_ID, item.getJobId());
        baChange.put(Column.APP_MODEL, item.getAppModel());
        baChange.put(Column.DATA, item.getData());
        baChange.put(Column.STATE, item.getState().name());
        baChange.put(Column.COUNT, item.getCount());
        baChange.put(Column.TOTAL_COUNT, item.getTotalCount());
        baChange.put(Column.CUR_SIZE, item.getCurrentSize());
        baChange.put(Column.TOTAL_SIZE, item.getTotalSize());
        baChange.put(Column.SUB_CUR_SIZE, item.getSubCurrentSize());
        baChange.put(Column.SUB_TOTAL_SIZE, item.getSubTotalSize());
        baChange.put(Column.ERROR_CODE, item.getErrorCode().name());
        baChange.put(Column.LAST_PROGRESS_ID, item.getLastProgressId());

        open();
        return database.insert("job_entry_detail", null, baChange);
    }

    /**
     * Returns all details of one job. The query has no ORDER BY, so their order is not guaranteed.
     * An unknown job id gives an empty list.
     */
    public List<JobEntryDetail> queryByJobId(long jobId) {
        open();
        Cursor cur = null;
        List<JobEntryDetail> entries = new LinkedList<JobEntryDetail>();
        try {
            cur = database.query("job_entry_detail", columns, Column.JOB_ID + "=" + jobId, null,
                    null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                JobEntryDetail item = new JobEntryDetail();
                item.setId(cur.getLong(cur.getColumnIndex((Column.ID))));
                item.setJobId(cur.getLong(cur.getColumnIndex((Column.JOB_ID))));
                item.setAppModel(cur.getString(cur.getColumnIndex((Column.APP_MODEL))));
                item.setData(cur.getString(cur.getColumnIndex(Column.DATA)));
                item.setState(State.valueOf(cur.getString(cur.getColumnIndex((Column.STATE)))));
                item.setCount(cur.getLong(cur.getColumnIndex(Column.COUNT)));
                item.setTotalCount(cur.getLong(cur.getColumnIndex(Column.TOTAL_COUNT)));
                item.setCurrentSize(cur.getLong(cur.getColumnIndex(Column.CUR_SIZE)));
                item.setTotalSize(cur.getLong(cur.getColumnIndex(Column.TOTAL_SIZE)));
                item.setSubCurrentSize(cur.getLong(cur.getColumnIndex(Column.SUB_CUR_SIZE)));
                item.setSubTotalSize(cur.getLong(cur.getColumnIndex(Column.SUB_TOTAL_SIZE)));
                item.setErrorCode(ErrorCode.valueOf(cur.getString(cur.getColumnIndex(Column.ERROR_CODE))));
                item.setLastProgressId(cur.getLong(cur.getColumnIndex(Column.LAST_PROGRESS_ID)));

                entries.add(item);
                cur.moveToNext();
            }
        } catch (Exception e) {
            Log.e("Exception on query", e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return entries;
    }

    /**
     * Returns the detail for one job and model, or null when none matches. If several rows match,
     * only the first one the cursor returns is used. A null appModel becomes the text "null"
     * through String.valueOf. Locale.US keeps %d in ASCII digits, so job 7 with model a'b gives
     * the filter job_id=7 and appmodel='a''b'.
     */
    public JobEntryDetail findByJobAndModel(long jobId, String appModel) {
        Cursor cur = null;
        JobEntryDetail item = null;
        open();

        // quotes in the model name are doubled so they stay inside the SQL string literal
        String where = String.format(Locale.US, Column.JOB_ID + "=%d and " + Column.APP_MODEL
                + "='%s'", jobId, String.valueOf(appModel).replace("'", "''"));
        try {
            cur = database.query("job_entry_detail", columns, where, null, null, null, null);
            // Database errors are not caught here and reach the caller. The finally block still
            // closes the cursor.
            if (cur.moveToFirst()) {
                item = new JobEntryDetail();
                item.setId(cur.getLong(cur.getColumnIndex((Column.ID))));
                item.setJobId(cur.getLong(cur.getColumnIndex((Column.JOB_ID))));
                item.setAppModel(cur.getString(cur.getColumnIndex((Column.APP_MODEL))));
                item.setData(cur.getString(cur.getColumnIndex(Column.DATA)));
                item.setState(State.valueOf(cur.getString(cur.getColumnIndex((Column.STATE)))));
                item.setCount(cur.getLong(cur.getColumnIndex(Column.COUNT)));
                item.setTotalCount(cur.getLong(cur.getColumnIndex(Column.TOTAL_COUNT)));
                item.setCurrentSize(cur.getLong(cur.getColumnIndex(Column.CUR_SIZE)));
                item.setTotalSize(cur.getLong(cur.getColumnIndex(Column.TOTAL_SIZE)));
                item.setSubCurrentSize(cur.getLong(cur.getColumnIndex(Column.SUB_CUR_SIZE)));
                item.setSubTotalSize(cur.getLong(cur.getColumnIndex(Column.SUB_TOTAL_SIZE)));
                item.setErrorCode(ErrorCode.valueOf(cur.getString(cur.getColumnIndex(Column.ERROR_CODE))));
                item.setLastProgressId(cur.getLong(cur.getColumnIndex(Column.LAST_PROGRESS_ID)));
            }

        } finally {
            if (cur != null)
                cur.close();
        }

        return item;
    }

    /**
     * Overwrites the row whose _id equals item.getId() and returns the number of rows changed, 0
     * when no row has that id. Unlike the job_entry update, _id is not among the values, and
     * data1, data2, value1 and value2 keep whatever they held.
     */
    public int update(JobEntryDetail item) {
        open();
        ContentValues baChange = new ContentValues();
        baChange.put(Column.JOB_ID, item.getJobId());
        baChange.put(Column.APP_MODEL, item.getAppModel());
        baChange.put(Column.DATA, item.getData());
        baChange.put(Column.STATE, item.getState().name());
        baChange.put(Column.COUNT, item.getCount());
        baChange.put(Column.TOTAL_COUNT, item.getTotalCount());
        baChange.put(Column.CUR_SIZE, item.getCurrentSize());
        baChange.put(Column.TOTAL_SIZE, item.getTotalSize());
        baChange.put(Column.SUB_CUR_SIZE, item.getSubCurrentSize());
        baChange.put(Column.SUB_TOTAL_SIZE, item.getSubTotalSize());
        baChange.put(Column.ERROR_CODE, item.getErrorCode().name());
        baChange.put(Column.LAST_PROGRESS_ID, item.getLastProgressId());

        return database.update("job_entry_detail", baChange, Column.ID + "=" + item.getId(), null);
    }
}
