package standin.device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in base for the device's system content providers, which the host (Robolectric) does not
 * have. Each subclass keeps its rows in a real SQLite database in the app's context and maps its
 * content URIs onto tables; query, insert, update and delete run on those tables with the caller's
 * selection and arguments, SQLite assigns the ids, and every write notifies the URI written.
 */
public abstract class SqliteStandIn extends ContentProvider {

    /** Where a URI points: the table written, the table or view read, and the column values that
     *  restrict it (such as the _id of an item URI), which inserts through it also get. */
    protected static final class Target {
        final String table;
        final String view;
        final String sort;
        final ContentValues match = new ContentValues();

        protected Target(String table, String view, String sort) {
            this.table = table;
            this.view = view == null ? table : view;
            this.sort = sort;
        }

        protected Target with(String column, Object value) {
            match.put(column, value == null ? null : String.valueOf(value));
            return this;
        }

        /** The item under a trailing numeric segment, if the URI has one. */
        protected Target withIdOf(Uri uri) {
            String last = uri.getLastPathSegment();
            return last != null && last.matches("\\d+") ? with("_id", last) : this;
        }
    }

    private SQLiteOpenHelper helper;

    protected abstract String databaseName();

    protected abstract void createSchema(SQLiteDatabase db);

    /** The target of a URI; throws IllegalArgumentException for a URI the provider does not serve. */
    protected abstract Target target(Uri uri);

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), databaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    protected SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    protected static IllegalArgumentException unknown(Uri uri) {
        return new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String where(Target target, String selection) {
        StringBuilder where = new StringBuilder();
        for (String column : target.match.keySet()) {
            where.append(where.length() == 0 ? "" : " AND ").append(column).append("=?");
        }
        if (selection != null && selection.trim().length() > 0) {
            where.append(where.length() == 0 ? "" : " AND ").append('(').append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    private static String[] args(Target target, String[] selectionArgs) {
        ArrayList<String> args = new ArrayList<String>();
        for (String column : target.match.keySet()) {
            args.add(target.match.getAsString(column));
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target target = target(uri);
        Cursor cursor = db().query(target.view, projection, where(target, selection),
                args(target, selectionArgs), null, null, sortOrder != null ? sortOrder : target.sort);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        ContentValues row = new ContentValues(values != null ? values : new ContentValues());
        for (String column : target.match.keySet()) {
            if (!"_id".equals(column)) {
                row.put(column, target.match.getAsString(column));
            }
        }
        beforeInsert(uri, row);
        long id = db().insertOrThrow(target.table, "_id", row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Fills or checks the values of a new row before it is stored. */
    protected void beforeInsert(Uri uri, ContentValues row) {
    }

    protected static void putIfAbsent(ContentValues row, String column, Object value) {
        if (row.get(column) == null) {
            row.put(column, String.valueOf(value));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count = db().update(target.table, values, where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count = db().delete(target.table, where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** A batch runs in one transaction: all of it is stored, or none when an operation fails. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI has a null type unless a subclass answers, where the system providers answer
        // their MIME types.
        return null;
    }
}
