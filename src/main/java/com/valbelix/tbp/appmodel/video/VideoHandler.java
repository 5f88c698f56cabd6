/*
 * Reads video rows from the media store's external video table through the content resolver and
 * turns each row into a VideoData with the full set of fields, or into a VideoMetadata holding id,
 * title, album, artist, data path, date taken and location via readMetadata. Both query methods
 * walk the cursor from first to last row, catch any exception, log it at SEVERE and return the
 * list collected up to that point, closing the cursor in every case.
 */
package com.valbelix.tbp.appmodel.video;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;

import com.valbelix.tbp.appmodel.domain.VideoMetadata;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 
 * 
 *         Reads video data from the media store.
 * 
 */
public class VideoHandler {

	/**
	 * TAG for logging
	 */
	private static final String TAG = VideoHandler.class.getSimpleName();

	/**
	 * Android access point for all videos that are available.
	 */
	public static final Uri videoUri = Media.EXTERNAL_CONTENT_URI;

	
	public static List<VideoData> queryVideos(Context context, String selection, String[] selectionArgs) {
		List<VideoData> videos = new ArrayList<VideoData>();

		Cursor cursor = null;
		try {
			// A null projection asks for all columns and a null sort order leaves row order to the
			// provider; selection and selectionArgs pass through unchanged, so null for both
			// returns every video.
			cursor = context.getContentResolver().query(videoUri, null, selection, selectionArgs, null);
			// If the resolver returns null, this call throws NullPointerException, which the catch
			// logs before an empty list is returned; on an empty cursor isAfterLast is already
			// true and the loop never runs.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				VideoData videoData = new VideoData();

				videoData.setId(cursor.getLong(cursor.getColumnIndex(Media._ID)));
				videoData.setAlbum(cursor.getString(cursor.getColumnIndex(Media.ALBUM)));
				videoData.setArtist(cursor.getString(cursor.getColumnIndex(Media.ARTIST)));
				videoData.setBookmark(cursor.getString(cursor.getColumnIndex(Media.BOOKMARK)));
				// Columns read with getColumnIndexOrThrow raise IllegalArgumentException when
				// absent, which ends the loop through the catch and keeps only rows added before
				// it; columns read with getColumnIndex yield -1 instead.
				videoData.setBucketDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
				videoData.setBucketId(cursor.getLong(cursor.getColumnIndex(Media.BUCKET_ID)));
				videoData.setCategory(cursor.getString(cursor.getColumnIndexOrThrow(Media.CATEGORY)));
				videoData.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(Media.DESCRIPTION)));
				videoData.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION)));
				videoData.setIsPrivate(cursor.getInt(cursor.getColumnIndexOrThrow(Media.IS_PRIVATE)));
				videoData.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(Video.VideoColumns.LANGUAGE)));
				videoData.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(Video.VideoColumns.LATITUDE)));
				videoData.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(Video.VideoColumns.LONGITUDE)));
				videoData.setMiniThumbMagic(cursor.getLong(cursor.getColumnIndexOrThrow(Media.MINI_THUMB_MAGIC)));
				videoData.setTags(cursor.getString(cursor.getColumnIndex(Media.TAGS)));
				videoData.setData(cursor.getString(cursor.getColumnIndex(Media.DATA)));
				videoData.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_ADDED)));
				videoData.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED)));
				videoData.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_TAKEN)));
				videoData.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)));
				videoData.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));
				// The thumbnail is left null here; nothing in this query loads an image.
				videoData.setThumbnail(null);

				videos.add(videoData);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// Failures are swallowed after logging, so callers only see a shorter or empty list,
			// never an exception.
			LoggerUtil.logException(context, Level.SEVERE, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return videos;
	}

	public static List<VideoMetadata> queryMetadata(Context context) {
		List<VideoMetadata> videos = new ArrayList<VideoMetadata>();

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// readMetadata returns non-null here, since the cursor is non-null. A row with
				// null data has no file and is skipped, as collect skips it.
				VideoMetadata videoData = readMetadata(cursor);

				// skip the app's own backup files
				if (videoData.getData() != null && !videoData.getData().contains("trubackup")) {
					// contains is a case-sensitive substring test anywhere in the path, e.g.
					// /sdcard/trubackup/a.mp4 is skipped while /sdcard/TRUBACKUP/a.mp4 is kept.
					videos.add(videoData);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			LoggerUtil.logException(context, Level.SEVERE, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return videos;
	}

	
	/**
	 * Reads the row the cursor currently points at and leaves its position unchanged, so the
	 * caller moves the cursor; a null cursor yields null, and only TITLE throws when its column is
	 * missing.
	 */
	public static VideoMetadata readMetadata(Cursor videoCursor) {
		VideoMetadata metadata = null;
		if (videoCursor != null) {
			metadata = new VideoMetadata();
			metadata.setId(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)));
			metadata.setTitle(videoCursor.getString(videoCursor.getColumnIndexOrThrow((MediaStore.Video.Media.TITLE))));
			metadata.setAlbum(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ALBUM)));
			metadata.setArtist(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ARTIST)));
			metadata.setData(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			metadata.setDateTaken(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
			metadata.setLatitude(videoCursor.getDouble(videoCursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
			metadata.setLongitude(videoCursor.getDouble(videoCursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
		}
		return metadata;
	}

	
}
