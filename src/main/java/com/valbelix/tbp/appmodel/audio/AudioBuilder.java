/*
 * Builds one audio record as plain text that AudioData.parse can read back. The record opens with
 * a BEGIN:AUDIO line, then has one NAME:value line per with-call in call order, and closes with
 * the END: line written by build. Each with-method appends to the shared buffer and returns the
 * same builder, so calls chain and build goes last.
 */
package com.valbelix.tbp.appmodel.audio;

public class AudioBuilder
{
	private StringBuffer buffer;
	
	public AudioBuilder()
	{
		// The 128 is only the starting capacity, since the buffer grows as lines are added. The
		// header is written here so every record starts with it, whichever methods follow.
		buffer = new StringBuffer(128);
		buffer.append("BEGIN:AUDIO\n");
	}

	public AudioBuilder withId(long id)
	{
		// Numeric methods like this one always write their line, even for 0, so a parsed record
		// always receives the value.
		buffer.append("_ID:" + id + "\n");
		
		return this;
	}

	public AudioBuilder withAlbum(final String album)
	{
		// String values are written only when non-null and non-empty, and an omitted line leaves
		// the AudioData field null after parsing. Values go in as-is: withAlbum("A:B") writes
		// "ALBUM:A:B", which parse splits at the first colon back into "A:B".
		if (album != null && album.length() > 0)
		{
			buffer.append("ALBUM:" + album + "\n");
		}

		return this;
	}

	public AudioBuilder withAlbumId(long albumId)
	{
		buffer.append("ALBUM_ID:" + albumId + "\n");
		
		return this;
	}

	public AudioBuilder withAlbumKey(final String albumKey)
	{
		if (albumKey != null && albumKey.length() > 0)
		{
			buffer.append("ALBUM_KEY:" + albumKey + "\n");
		}

		return this;
	}

	public AudioBuilder withArtist(final String artist)
	{
		if (artist != null && artist.length() > 0)
		{
			buffer.append("ARTIST:" + artist + "\n");
		}

		return this;
	}

	public AudioBuilder withArtistId(long artistId)
	{
		buffer.append("ARTIST_ID:" + artistId + "\n");
		
		return this;
	}

	public AudioBuilder withArtistKey(final String artistKey)
	{
		if (artistKey != null && artistKey.length() > 0)
		{
			buffer.append("ARTIST_KEY:" + artistKey + "\n");
		}

		return this;
	}

	public AudioBuilder withBookmark(final String bookmark)
	{
		if (bookmark != null && bookmark.length() > 0)
		{
			buffer.append("BOOKMARK:" + bookmark + "\n");
		}

		return this;
	}

	public AudioBuilder withComposer(final String composer)
	{
		if (composer != null && composer.length() > 0)
		{
			buffer.append("COMPOSER:" + composer + "\n");
		}

		return this;
	}

	public AudioBuilder withDuration(long duration)
	{
		buffer.append("DURATION:" + duration + "\n");
		
		return this;
	}

	public AudioBuilder withIsAlarm(int isAlarm)
	{
		buffer.append("IS_ALARM:" + isAlarm + "\n");
		
		return this;
	}
	
	public AudioBuilder withIsMusic(int isMusic)
	{
		buffer.append("IS_MUSIC:" + isMusic + "\n");
		
		return this;
	}

	public AudioBuilder withIsNotification(int isNotification)
	{
		buffer.append("IS_NOTIFICATION:" + isNotification + "\n");
		
		return this;
	}

	public AudioBuilder withIsPodcast(int isPodcast)
	{
		buffer.append("IS_PODCAST:" + isPodcast + "\n");
		
		return this;
	}

	public AudioBuilder withIsRingtone(int isRingtone)
	{
		buffer.append("IS_RINGTONE:" + isRingtone + "\n");
		
		return this;
	}

	public AudioBuilder withTitleKey(final String titleKey)
	{
		if (titleKey != null && titleKey.length() > 0)
		{
			buffer.append("TITLE_KEY:" + titleKey + "\n");
		}

		return this;
	}

	public AudioBuilder withTrack(long track)
	{
		buffer.append("TRACK:" + track + "\n");
		
		return this;
	}
	
	public AudioBuilder withYear(long year)
	{
		buffer.append("YEAR:" + year + "\n");
		
		return this;
	}

	public AudioBuilder withData(final String data)
	{
		if (data != null && data.length() > 0)
		{
			buffer.append("DATA:" + data + "\n");
		}

		return this;
	}

	public AudioBuilder withDateAdded(long dateAdded)
	{
		buffer.append("DATE_ADDED:" + dateAdded + "\n");
		
		return this;
	}
	
	public AudioBuilder withDateModified(long dateModified)
	{
		buffer.append("DATE_MODIFIED:" + dateModified + "\n");
		
		return this;
	}

	public AudioBuilder withDateTaken(long dateTaken)
	{
		buffer.append("DATE_TAKEN:" + dateTaken + "\n");
		
		return this;
	}

	public AudioBuilder withSize(long size)
	{
		buffer.append("SIZE:" + size + "\n");
		
		return this;
	}

	public AudioBuilder withTitle(final String title)
	{
		if (title != null && title.length() > 0)
		{
			buffer.append("TITLE:" + title + "\n");
		}

		return this;
	}

	public String build()
	{
		// AudioData.parse stops at this END: line. Each call to build appends another END: to the
		// same buffer. Example: new AudioBuilder().withId(7).withTitle("Song").build() returns
		// "BEGIN:AUDIO\n_ID:7\nTITLE:Song\nEND:\n".
		buffer.append("END:\n");

		return buffer.toString();
	}
}
