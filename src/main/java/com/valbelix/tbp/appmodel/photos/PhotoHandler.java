/*
 * Turns media store image rows into PhotoData or PhotoMetadata. getAllPhotoMetaData queries the
 * external images, walks the cursor and passes each row to getPhotoMetadata; getPhotoData copies a
 * row into the fuller PhotoData instead. Both read columns by name through the three private
 * getters, so a column the cursor lacks gives null or 0 rather than an error. The caller owns any
 * cursor it passes in; only the cursor opened in getAllPhotoMetaData is closed here.
 */
package com.valbelix.tbp.appmodel.photos;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.valbelix.tbp.appmodel.domain.PhotoMetadata;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Reads photo data from the media store, as VideoHandler does for videos.
 */
public class PhotoHandler {

	public static final Uri PHOTO_URI = Media.EXTERNAL_CONTENT_URI;

	/**
	 * Copies the cursor's current row; a column the cursor lacks keeps its default.
	 */
	public static PhotoData getPhotoData(Cursor cursor, Context context) {
		PhotoData photo = new PhotoData();
		photo.id = getLong(cursor, Media._ID);
		photo.bucketId = getLong(cursor, Media.BUCKET_ID);
		photo.bucketDisplayName = getString(cursor, Media.BUCKET_DISPLAY_NAME);
		photo.data = getString(cursor, Media.DATA);
		photo.dateAdded = getLong(cursor, Media.DATE_ADDED);
		photo.dateModified = getLong(cursor, Media.DATE_MODIFIED);
		photo.dateTaken = getLong(cursor, Media.DATE_TAKEN);
		photo.description = getString(cursor, Media.DESCRIPTION);
		// The column is read as a long and cast, which keeps its low 32 bits.
		photo.isPrivate = (int) getLong(cursor, Media.IS_PRIVATE);
		photo.latitude = getDouble(cursor, Media.LATITUDE);
		photo.longitude = getDouble(cursor, Media.LONGITUDE);
		photo.miniThumbMagic = getLong(cursor, Media.MINI_THUMB_MAGIC);
		photo.orientation = (int) getLong(cursor, Media.ORIENTATION);
		photo.mimeType = getString(cursor, Media.MIME_TYPE);
		photo.picasaId = getString(cursor, Media.PICASA_ID);
		photo.size = getLong(cursor, Media.SIZE);
		photo.title = getString(cursor, Media.TITLE);
		return photo;
	}

	/**
	 * Copies the current row only and does not move the cursor. Returns null for a null cursor.
	 */
	public static PhotoMetadata getPhotoMetadata(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		// Only seven fields are copied; the rest of PhotoMetadata keeps whatever its constructor
		// gives.
		PhotoMetadata metadata = new PhotoMetadata();
		metadata.setId(getLong(cursor, Media._ID));
		metadata.setTitle(getString(cursor, Media.TITLE));
		metadata.setData(getString(cursor, Media.DATA));
		metadata.setMimeType(getString(cursor, Media.MIME_TYPE));
		metadata.setDateTaken(getLong(cursor, Media.DATE_TAKEN));
		metadata.setLatitude(getDouble(cursor, Media.LATITUDE));
		metadata.setLongitude(getDouble(cursor, Media.LONGITUDE));
		return metadata;
	}

	/**
	 * Every external image, leaving out the app's own backup files and rows without a path.
	 * Failures are logged and the rows read so far are returned.
	 */
	public static List<PhotoMetadata> getAllPhotoMetaData(Context context) {
		List<PhotoMetadata> photos = new ArrayList<PhotoMetadata>();
		Cursor cursor = null;
		try {
			// A null projection, selection and sort order ask for every column of every row. query
			// may return null, and the loop condition then yields an empty list.
			cursor = context.getContentResolver().query(PHOTO_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				PhotoMetadata metadata = getPhotoMetadata(cursor);
				// This is a plain, case sensitive substring test on the path, so
				// "/sdcard/trubackup/a.jpg" or any other path holding that text is dropped.
				if (metadata.getData() != null && !metadata.getData().contains("trubackup")) {
					photos.add(metadata);
				}
			}
		} catch (Exception e) {
			LoggerUtil.logException(context, Level.SEVERE, e);
		} finally {
			// Closing in finally releases the cursor both after a full walk and after an
			// exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}

	private static String getString(Cursor cursor, String column) {
		// getColumnIndex gives -1 for an absent column. A present column holding SQL NULL goes to
		// the Cursor's own getter.
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	private static double getDouble(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getDouble(index);
	}
}
