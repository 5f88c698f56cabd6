/*
 * Serves rows of one sms table, with the inbox and sent boxes as type filters, and gives each new
 * message a thread.
 */
package standin.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's SMS provider (content://sms, authority "sms"), which the host does not
 * have: one table of text messages with the columns the SMS model reads and writes, served at
 * content://sms, content://sms/ID and the boxes content://sms/inbox and content://sms/sent (rows
 * of type 1 and 2). A new message without a thread joins the thread of its address, or a new one;
 * one without a date gets the current time. Newest message first by default.
 */
public class SmsStandIn extends SqliteStandIn {

    @Override
    protected String databaseName() {
        return "standin-sms.db";
    }

    @Override
    protected void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, "
                + "address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, "
                + "protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, "
                + "type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, "
                + "service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, "
                + "seen INTEGER DEFAULT 0)");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        Target target = new Target("sms", null, "date DESC");
        if (path.isEmpty()) {
            return target;
        }
        if (path.size() == 1 && path.get(0).matches("\\d+")) {
            return target.withIdOf(uri);
        }
        if (path.size() == 1 && "inbox".equals(path.get(0))) {
            return target.with("type", 1);
        }
        if (path.size() == 1 && "sent".equals(path.get(0))) {
            return target.with("type", 2);
        }
        throw unknown(uri);
    }

    @Override
    protected void beforeInsert(Uri uri, ContentValues row) {
        putIfAbsent(row, "date", System.currentTimeMillis());
        if (row.get("thread_id") == null) {
            // A thread comes from an earlier row with the very same address text, or is one past
            // the highest; no threads table is kept as on a device.
            Cursor cursor = db().rawQuery("SELECT ifnull((SELECT thread_id FROM sms WHERE address=? LIMIT 1), "
                    + "(SELECT ifnull(max(thread_id), 0) + 1 FROM sms))",
                    new String[] { String.valueOf(row.getAsString("address")) });
            try {
                cursor.moveToFirst();
                row.put("thread_id", cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
    }
}
