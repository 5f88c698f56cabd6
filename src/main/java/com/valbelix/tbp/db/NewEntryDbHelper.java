/*
 * Opens or creates a SQLite file at the given path and makes sure both tables and the checksum
 * index exist, so every later call can assume them. Entries are stored by insertEntry, looked up
 * by id or by checksum and md5 through the shared load method, counted and summarised by
 * selectLong, listed as ids by queryEntryIds, and removed by where clause or id. Accounts have
 * only insert, id listing and lookup by id. The helper owns its SQLiteDatabase until close, and
 * the transaction methods pass straight through to it.
 */
package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.domain.NewEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the new_entry and account tables of an entry.tbp file, opened by absolute path.
 * EntryDbHelper keeps its entry and metadata tables in the same file. Ids autoincrement and are
 * never reused, so an item inserted again after a change gets an id above every one saved before.
 * The where and order arguments are SQL given by the callers, e.g. "_id>12" or "title".
 */
public class NewEntryDbHelper {

    /**
     * Names shared by both tables: _id, md5, checksum and metadata appear in new_entry and account
     * alike.
     */
    public static class Column {
        public static final String ID = "_id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String MD5 = "md5";
        public static final String CHECKSUM = "checksum";
        public static final String SIZE = "size";
        public static final String BACKUP_TIME = "backuptime";
        public static final String BUCKET_ID = "bucketid";
        public static final String METADATA = "metadata";
        public static final String DATA = "data";
        /** NewEntry.moreData */
        public static final String DATA1 = "data1";
        public static final String ACCOUNT_DISPLAY_NAME = "account_display_name";
        public static final String ACCOUNT_NAME = "account_name";
        public static final String ACCOUNT_TYPE = "account_type";
    }

    private static final String ENTRY = "new_entry";
    private static final String ACCOUNT = "account";

    /**
     * Open from construction until close. The other methods use it without checking, so calls
     * after close fail inside SQLiteDatabase.
     */
    private SQLiteDatabase database;

    public NewEntryDbHelper(Context context, String dbPath) {
        // Creates the file if it is missing. The statements below run on every construction, and
        // "if not exists" makes them no-ops once the schema is there, so editing the column list
        // here does not change a table already in a file.
        database = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        database.execSQL("create table if not exists " + ENTRY + " (" + Column.ID
                + " integer primary key autoincrement, " + Column.TITLE + " text, "
                + Column.DESCRIPTION + " text, " + Column.MD5 + " text, " + Column.CHECKSUM
                + " integer default 0, " + Column.SIZE + " integer default 0, "
                + Column.BACKUP_TIME + " integer default 0, " + Column.BUCKET_ID
                + " integer default 0, " + Column.METADATA + " text, " + Column.DATA + " text, "
                + Column.DATA1 + " text);");
        // The checksum index serves the checksum and md5 lookups in loadEntryByChecksumAndMd5 and
        // isMd5ForChecksum.
        database.execSQL("create index if not exists new_entry_index on " + ENTRY + " ("
                + Column.CHECKSUM + ")");
        database.execSQL("create table if not exists " + ACCOUNT + " (" + Column.ID
                + " integer primary key autoincrement, " + Column.ACCOUNT_DISPLAY_NAME + " text, "
                + Column.ACCOUNT_NAME + " text, " + Column.ACCOUNT_TYPE + " text, " + Column.MD5
                + " text, " + Column.CHECKSUM + " integer default 0, " + Column.METADATA
                + " text);");
    }

    public void close() {
        // A second call does nothing, since isOpen is then false.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Changes commit only when setTransactionSuccessful runs before endTransaction; otherwise
     * endTransaction rolls back everything since beginTransaction.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean isEmpty() {
        return countEntries() == 0;
    }

    public long countEntries() {
        return selectLong("count(*)", null);
    }

    /**
     * The value of one expression over the entries, e.g. selectLong("count(*)", "_id <= 5") or
     * selectLong("max (backuptime)", null); 0 when it is null.
     */
    public long selectLong(String expression, String where) {
        // The expression goes into the select list as given, and where may be null for all rows.
        // An aggregate always returns one row, so the fallback 0 comes from a non-aggregate with
        // no match, e.g. selectLong("size", "_id=99") when there is no row 99. With several
        // matches the first row's value is returned.
        Cursor cur = database.query(ENTRY, new String[] {expression}, where, null, null, null, null);
        try {
            return cur.moveToFirst() ? cur.getLong(0) : 0;
        } finally {
            // Closed in finally so the cursor is released even when getLong throws.
            cur.close();
        }
    }

    public void deleteEntries(String where) {
        // The where text is used without bind arguments; null deletes every entry.
        database.delete(ENTRY, where, null);
    }

    public void deleteEntryById(long id) {
        // The id is bound as an argument, not pasted into the SQL.
        database.delete(ENTRY, Column.ID + "=?", new String[] {String.valueOf(id)});
    }

    /**
     * The entry's own id is not written. Returns the new row id, or -1 when the insert fails.
     */
    public long insertEntry(NewEntry entry) {
        // _id is left out so SQLite assigns it, and the new id is not copied back into the entry;
        // callers that need it take the return value.
        ContentValues values = new ContentValues();
        values.put(Column.TITLE, entry.getTitle());
        values.put(Column.DESCRIPTION, entry.getDescription());
        values.put(Column.MD5, entry.getMd5());
        values.put(Column.CHECKSUM, entry.getChecksum());
        values.put(Column.SIZE, entry.getSize());
        values.put(Column.BACKUP_TIME, entry.getBackupTime());
        values.put(Column.BUCKET_ID, entry.getBucketId());
        values.put(Column.METADATA, entry.getMetadata());
        values.put(Column.DATA, entry.getData());
        values.put(Column.DATA1, entry.getMoreData());
        return database.insert(ENTRY, null, values);
    }

    /**
     * Returns null when no row has this id.
     */
    public NewEntry getEntryById(long id) {
        // A fresh entry is filled by load, so a miss returns null instead of an empty object.
        NewEntry entry = new NewEntry();
        return load(entry, Column.ID + "=?", new String[] {String.valueOf(id)}) ? entry : null;
    }

    /**
     * Fills the probe from the stored row with the probe's checksum and md5, and returns it. When
     * no row matches, the probe comes back as it was, with its id below 0 when it was reset.
     */
    public NewEntry loadEntryByChecksumAndMd5(NewEntry probe) {
        // The checksum is bound as text such as "123", and the column's integer affinity makes it
        // compare equal to a stored 123. When several rows match, the first one the query returns
        // is used, and no ORDER BY fixes which one that is.
        load(probe, Column.CHECKSUM + "=? and " + Column.MD5 + "=?",
                new String[] {String.valueOf(probe.getChecksum()), probe.getMd5()});
        return probe;
    }

    public boolean isMd5ForChecksum(long checksum, String md5) {
        // Counts the matching rows instead of loading one, so it answers whether a row exists
        // without touching an entry.
        return DatabaseUtils.queryNumEntries(database, ENTRY, Column.CHECKSUM + "=? and "
                + Column.MD5 + "=?", new String[] {String.valueOf(checksum), md5}) > 0;
    }

    /**
     * where and orderBy are SQL text; null for both returns every id in no set order.
     */
    public List<Long> queryEntryIds(String where, String orderBy) {
        return queryIds(ENTRY, where, orderBy);
    }

    public List<Long> queryAccountIds(String where, String orderBy) {
        return queryIds(ACCOUNT, where, orderBy);
    }

    /**
     * The account's own id is not written. Returns the new row id, or -1 when the insert fails.
     */
    public long insertAccount(AccountEntry account) {
        ContentValues values = new ContentValues();
        values.put(Column.ACCOUNT_DISPLAY_NAME, account.getAccountDisplayName());
        values.put(Column.ACCOUNT_NAME, account.getAccountName());
        values.put(Column.ACCOUNT_TYPE, account.getAccountType());
        values.put(Column.MD5, account.getMd5());
        values.put(Column.CHECKSUM, account.getChecksum());
        values.put(Column.METADATA, account.getMetadata());
        return database.insert(ACCOUNT, null, values);
    }

    /**
     * Returns null when no row has this id.
     */
    public AccountEntry getAccountById(long id) {
        // Accounts have no shared load method, so this copy is the only place in this class where
        // account rows are read back.
        Cursor cur = database.query(ACCOUNT, null, Column.ID + "=?",
                new String[] {String.valueOf(id)}, null, null, null);
        try {
            if (!cur.moveToFirst()) {
                return null;
            }
            AccountEntry account = new AccountEntry();
            account.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
            account.setAccountDisplayName(cur.getString(cur.getColumnIndex(Column.ACCOUNT_DISPLAY_NAME)));
            account.setAccountName(cur.getString(cur.getColumnIndex(Column.ACCOUNT_NAME)));
            account.setAccountType(cur.getString(cur.getColumnIndex(Column.ACCOUNT_TYPE)));
            account.setMd5(cur.getString(cur.getColumnIndex(Column.MD5)));
            account.setChecksum(cur.getLong(cur.getColumnIndex(Column.CHECKSUM)));
            account.setMetadata(cur.getString(cur.getColumnIndex(Column.METADATA)));
            return account;
        } finally {
            cur.close();
        }
    }

    private List<Long> queryIds(String table, String where, String orderBy) {
        List<Long> ids = new LinkedList<Long>();
        Cursor cur = database.query(table, new String[] {Column.ID}, where, null, null, null, orderBy);
        try {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and an empty list comes back.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                // Column 0 is _id, the only column requested.
                ids.add(cur.getLong(0));
            }
        } finally {
            cur.close();
        }
        return ids;
    }

    /**
     * Copies the first matching row into the given entry and reports whether there was one; on
     * false the entry is left untouched.
     */
    private boolean load(NewEntry entry, String where, String[] args) {
        Cursor cur = database.query(ENTRY, null, where, args, null, null, null);
        try {
            if (!cur.moveToFirst()) {
                return false;
            }
            // The stored id replaces the probe's own, so a found entry always carries its row id.
            entry.setId(cur.getLong(cur.getColumnIndex(Column.ID)));
            entry.setTitle(cur.getString(cur.getColumnIndex(Column.TITLE)));
            entry.setDescription(cur.getString(cur.getColumnIndex(Column.DESCRIPTION)));
            entry.setMd5(cur.getString(cur.getColumnIndex(Column.MD5)));
            entry.setChecksum(cur.getLong(cur.getColumnIndex(Column.CHECKSUM)));
            entry.setSize(cur.getLong(cur.getColumnIndex(Column.SIZE)));
            entry.setBackupTime(cur.getLong(cur.getColumnIndex(Column.BACKUP_TIME)));
            entry.setBucketId(cur.getLong(cur.getColumnIndex(Column.BUCKET_ID)));
            entry.setMetadata(cur.getString(cur.getColumnIndex(Column.METADATA)));
            entry.setData(cur.getString(cur.getColumnIndex(Column.DATA)));
            entry.setMoreData(cur.getString(cur.getColumnIndex(Column.DATA1)));
            return true;
        } finally {
            cur.close();
        }
    }
}
