/*
 * Keeps one session's restore list in that session's own SQLite database. The constructor opens or
 * creates the database and makes sure the entry_data table exists. Inserts store a model's paths
 * with its JobData serialized through MarshalUtils, and listAllEntryData reads every row back and
 * rebuilds each JobData from its JSON. Rows are removed by id. The database stays open from
 * construction until close, so every other call must happen between the two.
 */
package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbelix.tbp.domain.EntryData;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the entry_data table of a restore session's app-private database (named by the
 * session id): one row per app model to restore, with the paths of its entry and data files and
 * its job data as JSON.
 */
public class RestoreEntryDataDbHelper {

    /**
     * These column names are shared by the create statement, the inserts and the cursor reads. A
     * table that already exists is never re-created, so renaming a column here changes only
     * databases made afterwards.
     */
    public static class Column {
        public static final String ID = "_id";
        public static final String APPMODEL = "appmodel";
        public static final String ENTRY_PATH = "entry_path";
        public static final String DATA_PATH = "data_path";
        public static final String JOB_DATA = "job_data";
    }

    private SQLiteDatabase database;

    public RestoreEntryDataDbHelper(Context context, String dbName) {
        // MODE_PRIVATE keeps the file in the app's own storage. Opening the same dbName again
        // reopens the same file, so rows written earlier for the session are still there.
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        database.execSQL("create table if not exists entry_data (" + Column.ID
                + " integer primary key autoincrement, " + Column.APPMODEL + " text not null, "
                + Column.ENTRY_PATH + " text, " + Column.DATA_PATH + " text, " + Column.JOB_DATA
                + " text);");
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertEntryData(String appmodel, String entryPath, String dataPath, JobData jobData) {
        ContentValues values = new ContentValues();
        values.put(Column.APPMODEL, appmodel);
        values.put(Column.ENTRY_PATH, entryPath);
        values.put(Column.DATA_PATH, dataPath);
        values.put(Column.JOB_DATA, MarshalUtils.toJson(jobData));
        return database.insert("entry_data", null, values);
    }

    /**
     * Every row in the order inserted.
     */
    public List<EntryData> listAllEntryData() {
        List<EntryData> list = new LinkedList<EntryData>();
        // Ordering by the autoincrement _id gives insertion order. The null column list returns
        // every column, which getColumnIndex then finds by name.
        Cursor cur = database.query("entry_data", null, null, null, null, null, Column.ID);
        try {
            // On an empty table the cursor is after-last at once, so the list comes back empty.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                EntryData entryData = new EntryData();
                entryData.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
                entryData.setAppmodel(cur.getString(cur.getColumnIndex(Column.APPMODEL)));
                entryData.setEntryPath(cur.getString(cur.getColumnIndex(Column.ENTRY_PATH)));
                entryData.setDataPath(cur.getString(cur.getColumnIndex(Column.DATA_PATH)));
                entryData.setJobData(MarshalUtils.fromJson(cur.getString(cur.getColumnIndex(Column.JOB_DATA)), JobData.class));
                list.add(entryData);
            }
        } finally {
            // Closed in finally so that a failed read does not leave the cursor open.
            cur.close();
        }
        return list;
    }

    public void deleteEntryDataById(long id) {
        // Deleting an id that has no row changes nothing.
        database.delete("entry_data", Column.ID + "=?", new String[] {String.valueOf(id)});
    }
}
