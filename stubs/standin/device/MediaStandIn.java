/*
 * Maps the media URIs onto one files table, restricting each kind by media_type and volume_name,
 * fills a new row's derived columns from its _data path, and opens items straight from that path.
 */
package standin.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the device's media store (MediaStore, authority "media"), which the host does not
 * have: one table of files on the internal and external volumes with the image, video and audio
 * columns the media models read and write, served at content://media/VOLUME/images/media,
 * video/media, audio/media and file (each with ID; external and external_primary are one volume).
 * As on a device, a new row gets its display name, title, bucket, size and date added from its
 * _data path when the caller gives none, and an item opens as its file, so a thumbnail of an image
 * is drawn from the image itself (other kinds have none).
 */
public class MediaStandIn extends SqliteStandIn {

    @Override
    protected String databaseName() {
        return "standin-media.db";
    }

    @Override
    protected void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                + "_display_name TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0, "
                + "volume_name TEXT, title TEXT, date_added INTEGER, date_modified INTEGER, "
                + "datetaken INTEGER, description TEXT, isprivate INTEGER, latitude REAL, longitude REAL, "
                + "mini_thumb_magic INTEGER, orientation INTEGER, picasa_id TEXT, bucket_id INTEGER, "
                + "bucket_display_name TEXT, width INTEGER, height INTEGER, resolution TEXT, "
                + "duration INTEGER, artist TEXT, album TEXT, composer TEXT, track INTEGER, year INTEGER, "
                + "artist_id INTEGER, album_id INTEGER, is_music INTEGER DEFAULT 0, "
                + "is_podcast INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, "
                + "is_notification INTEGER DEFAULT 0, bookmark INTEGER, category TEXT, language TEXT, "
                + "tags TEXT)");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        int size = path.size();
        boolean item = size > 2 && path.get(size - 1).matches("\\d+");
        int kindSize = size - (item ? 1 : 0);
        Integer mediaType = null;
        if (kindSize == 3 && "media".equals(path.get(2))) {
            String kind = path.get(1);
            mediaType = "images".equals(kind) ? FileColumns.MEDIA_TYPE_IMAGE
                    : "video".equals(kind) ? FileColumns.MEDIA_TYPE_VIDEO
                    : "audio".equals(kind) ? FileColumns.MEDIA_TYPE_AUDIO : null;
        }
        if (mediaType == null && !(kindSize == 2 && "file".equals(path.get(1)))) {
            throw unknown(uri);
        }
        String volume = MediaStore.VOLUME_INTERNAL.equals(path.get(0)) ? MediaStore.VOLUME_INTERNAL
                : MediaStore.VOLUME_EXTERNAL_PRIMARY;
        Target target = new Target("files", null, null).with(FileColumns.VOLUME_NAME, volume);
        return (mediaType == null ? target : target.with(FileColumns.MEDIA_TYPE, mediaType)).withIdOf(uri);
    }

    @Override
    protected void beforeInsert(Uri uri, ContentValues row) {
        // The mime type is not derived from the file name here, as a device's media provider does;
        // only the columns below are filled.
        String data = row.getAsString(FileColumns.DATA);
        if (data == null) {
            return;
        }
        File file = new File(data);
        String name = file.getName();
        File parent = file.getParentFile();
        putIfAbsent(row, FileColumns.DISPLAY_NAME, name);
        putIfAbsent(row, FileColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        if (parent != null) {
            putIfAbsent(row, FileColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
            putIfAbsent(row, FileColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        if (file.exists()) {
            putIfAbsent(row, FileColumns.SIZE, file.length());
        }
        putIfAbsent(row, FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
    }

    /** The mime type of an item, as the media store keeps it. */
    @Override
    public String getType(Uri uri) {
        // A collection URI gives null here, where Android's media provider answers a directory
        // type such as vnd.android.cursor.dir/image.
        return column(uri, FileColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = column(uri, FileColumns.DATA);
        if (data == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    private String column(Uri uri, String column) {
        if (!target(uri).match.containsKey(FileColumns._ID)) {
            return null;
        }
        Cursor cursor = query(uri, new String[] { column }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
