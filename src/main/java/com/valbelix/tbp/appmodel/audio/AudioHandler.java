/*
 * Reads rows from the platform MediaStore external audio table through a ContentResolver and turns
 * each row into an AudioData or an AudioMetadata object. queryAudioData copies raw columns for the
 * rows that match a caller-supplied selection. queryAudioMetadata reads every row through
 * readMetadata and keeps only rows with a path that does not contain "trubackup". Both query
 * methods walk the cursor from its first row, log any exception instead of throwing, and close the
 * cursor in finally, so callers always get back a list, which may be empty or partial.
 */
package com.valbelix.tbp.appmodel.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valbelix.tbp.appmodel.domain.AudioMetadata;
import com.valbelix.tbp.appmodel.domain.AudioMetadata.AudioType;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Class to handle audio data.
 *
 */
public class AudioHandler
{
	private static final String TAG = AudioHandler.class.getSimpleName();
	
	/** The content URI for audio. */
	public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;		
	
	/**
	 * Will search for audio data.
	 * 
	 * @param context The context.
	 * @param selection The selection string.
	 * @param selectionArgs The selection arguments.
	 * 
	 * @return a list of audio data.
	 */
	public static List<AudioData> queryAudioData(Context context, String selection, String[] selectionArgs)
	{
		List<AudioData> audioDatas = new ArrayList<AudioData>();
		Cursor cursor = null;

		try
		{
			// A null projection returns all columns, which the getColumnIndex lookups below depend
			// on. A null selection matches every row. If query returns null, moveToFirst throws,
			// the catch logs it, and an empty list is returned.
			cursor = context.getContentResolver().query(
					CONTENT_URI, null, selection, selectionArgs, null);

			cursor.moveToFirst();
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the body never runs.
			// Otherwise the condition is checked again after the moveToNext at the end of each
			// pass.
			for (boolean hasResults = !cursor.isAfterLast(); hasResults;
					hasResults = !cursor.isAfterLast())
			{
				// Only the columns read below are copied. Album key, artist key, bookmark, podcast
				// flag, title key and date taken keep their defaults of null or 0.
				AudioData audioData = new AudioData();
				audioData.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
				audioData.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
				audioData.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
				audioData.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
				audioData.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
				audioData.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER)));
				audioData.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
				audioData.setIsAlarm(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)));
				audioData.setIsMusic(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)));
				audioData.setIsNotification(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)));
				audioData.setIsRingtone(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
				audioData.setTrack(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)));
				audioData.setYear(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
				audioData.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
				audioData.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
				audioData.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)));
				audioData.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
				audioData.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
				audioDatas.add(audioData);
				cursor.moveToNext();
			}
		}
		catch (Exception ex)
		{
			// If a row fails partway through, the rows already added are kept, so the returned
			// list can be a prefix of the matches rather than empty.
			LoggerUtil.logException(context, Level.SEVERE, ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return audioDatas;
	}
	
	/**
	 * Will return a list of all audio metadata, excluding entries whose data
	 * path is null or contains "trubackup".
	 * 
	 * @param context The context.
	 * 
	 * @return a list of all audio metadata.
	 */
	public static List<AudioMetadata> queryAudioMetadata(Context context)
	{
		List<AudioMetadata> audioMetadata = new ArrayList<AudioMetadata>();
		Cursor cursor = null;

		try
		{
			// No selection is passed here, so every external audio row is read and the filtering
			// happens in code below.
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

			cursor.moveToFirst();
			for (boolean hasResults = !cursor.isAfterLast(); hasResults;
					hasResults = !cursor.isAfterLast())
			{
				AudioMetadata metadata = readMetadata(cursor);
				
				// A row with null DATA has no file and is skipped, as collect skips it.
				if (metadata.getData() != null && !metadata.getData().contains("trubackup"))
				{
					// The contains test is case-sensitive, so a path such as
					// /music/trubackup/a.mp3 is dropped but /music/TruBackup/a.mp3 is kept.
					audioMetadata.add(metadata);
				}
				
				// This call sits outside the if so that skipped rows still advance the cursor;
				// otherwise the loop would never reach the end.
				cursor.moveToNext();
			}
		}
		catch (Exception ex)
		{
			LoggerUtil.logException(context, Level.SEVERE, ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return audioMetadata;
	}
	
	/**
	 * Will return audio metadata from the cursor.
	 * 
	 * @param cursor A Cursor object.
	 * 
	 * @return the audio metadata from the cursor.
	 */
	public static AudioMetadata readMetadata(Cursor cursor)
	{
		// Reads only the current row and never moves the cursor, so callers must advance it
		// themselves.
		if (cursor == null)
		{
			return null;
		}
		
		AudioMetadata audioMetadata = new AudioMetadata();

		audioMetadata.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
		audioMetadata.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		audioMetadata.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
		audioMetadata.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		audioMetadata.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER)));
		audioMetadata.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
		// MUSIC is the default when no flag is positive. The flags are tested in the order alarm,
		// music, notification, ringtone, and the first positive one wins. For example, IS_ALARM=1
		// with IS_RINGTONE=1 gives ALARM, and all four at 0 stays MUSIC. IS_PODCAST is never read.
		audioMetadata.setAudioType(AudioType.MUSIC);
		if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)) > 0)
		{
			audioMetadata.setAudioType(AudioType.ALARM);
		}
		else if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) > 0)
		{
			audioMetadata.setAudioType(AudioType.MUSIC);
		}
		else if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)) > 0)
		{
			audioMetadata.setAudioType(AudioType.NOTIFICATION);
		}
		else if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) > 0)
		{
			audioMetadata.setAudioType(AudioType.RINGTONE);
		}
		// DATA holds the path that queryAudioMetadata tests for null and for "trubackup".
		audioMetadata.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
		audioMetadata.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));

		return audioMetadata;
	}
}
