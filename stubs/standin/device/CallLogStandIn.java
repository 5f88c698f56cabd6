package standin.device;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import java.util.List;

/**
 * Stand-in for the device's call log provider (CallLog.Calls, authority "call_log"), which the
 * host does not have: the calls table with the columns the call log model reads and writes, served
 * at content://call_log/calls and content://call_log/calls/ID, newest call first by default.
 */
public class CallLogStandIn extends SqliteStandIn {

    @Override
    protected String databaseName() {
        return "standin-calllog.db";
    }

    @Override
    protected void createSchema(SQLiteDatabase db) {
        // Only these columns exist here; the platform calls table has more, such as is_read,
        // countryiso and geocoded_location.
        db.execSQL("CREATE TABLE calls (" + CallLog.Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CallLog.Calls.NUMBER + " TEXT, " + CallLog.Calls.DATE + " INTEGER, "
                + CallLog.Calls.DURATION + " INTEGER, " + CallLog.Calls.TYPE + " INTEGER, "
                + CallLog.Calls.NEW + " INTEGER, " + CallLog.Calls.CACHED_NAME + " TEXT, "
                + CallLog.Calls.CACHED_NUMBER_TYPE + " INTEGER, "
                + CallLog.Calls.CACHED_NUMBER_LABEL + " TEXT)");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty() || !"calls".equals(path.get(0)) || path.size() > 2) {
            throw unknown(uri);
        }
        return new Target("calls", null, CallLog.Calls.DEFAULT_SORT_ORDER).withIdOf(uri);
    }
}
