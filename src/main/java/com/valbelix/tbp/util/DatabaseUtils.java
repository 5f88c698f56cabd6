/*
 * Answers whether a content provider query returns any rows. It counts the rows on the cursor and
 * closes the cursor even when counting throws.
 */
package com.valbelix.tbp.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DatabaseUtils {

    /**
     * Whether the content provider holds at least one row matching the selection.
     */
    public static boolean exists(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        // A provider that cannot serve the URI may give no cursor, which counts as no match.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
