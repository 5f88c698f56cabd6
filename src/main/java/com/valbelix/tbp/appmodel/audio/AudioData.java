package com.valbelix.tbp.appmodel.audio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Holder for one audio entry. parse fills it from the text that AudioBuilder produces.
 */
public class AudioData
{
	private long id;
	private String album;
	private long albumId;
	private String albumKey;
	private String artist;
	private long artistId;
	private String artistKey;
	private String bookmark;
	private String composer;
	private long duration;
	private int isAlarm;
	private int isMusic;
	private int isNotification;
	private int isPodcast;
	private int isRingtone;
	private String titleKey;
	private long track;
	private long year;
	private String data;
	private long dateAdded;
	private long dateModified;
	private long dateTaken;
	private long size;
	private String title;
	
	/**
	 * @return the id
	 */
	public long getId()
	{
		return id;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(long id)
	{
		this.id = id;
	}
	
	/**
	 * @return the album
	 */
	public String getAlbum()
	{
		return album;
	}
	
	/**
	 * @param album the album to set
	 */
	public void setAlbum(String album)
	{
		this.album = album;
	}
	
	/**
	 * @return the albumId
	 */
	public long getAlbumId()
	{
		return albumId;
	}
	
	/**
	 * @param albumId the albumId to set
	 */
	public void setAlbumId(long albumId)
	{
		this.albumId = albumId;
	}
	
	/**
	 * @return the albumKey
	 */
	public String getAlbumKey()
	{
		return albumKey;
	}
	
	/**
	 * @param albumKey the albumKey to set
	 */
	public void setAlbumKey(String albumKey)
	{
		this.albumKey = albumKey;
	}
	
	/**
	 * @return the artist
	 */
	public String getArtist()
	{
		return artist;
	}
	
	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist)
	{
		this.artist = artist;
	}
	
	/**
	 * @return the artistId
	 */
	public long getArtistId()
	{
		return artistId;
	}
	
	/**
	 * @param artistId the artistId to set
	 */
	public void setArtistId(long artistId)
	{
		this.artistId = artistId;
	}
	
	/**
	 * @return the artistKey
	 */
	public String getArtistKey()
	{
		return artistKey;
	}
	
	/**
	 * @param artistKey the artistKey to set
	 */
	public void setArtistKey(String artistKey)
	{
		this.artistKey = artistKey;
	}
	
	/**
	 * @return the bookmark
	 */
	public String getBookmark()
	{
		return bookmark;
	}
	
	/**
	 * @param bookmark the bookmark to set
	 */
	public void setBookmark(String bookmark)
	{
		this.bookmark = bookmark;
	}
	
	/**
	 * @return the composer
	 */
	public String getComposer()
	{
		return composer;
	}
	
	/**
	 * @param composer the composer to set
	 */
	public void setComposer(String composer)
	{
		this.composer = composer;
	}
	
	/**
	 * @return the duration
	 */
	public long getDuration()
	{
		return duration;
	}
	
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	/**
	 * @return the isAlarm
	 */
	public int getIsAlarm()
	{
		return isAlarm;
	}
	
	/**
	 * @param isAlarm the isAlarm to set
	 */
	public void setIsAlarm(int isAlarm)
	{
		this.isAlarm = isAlarm;
	}
	
	/**
	 * @return the isMusic
	 */
	public int getIsMusic()
	{
		return isMusic;
	}
	
	/**
	 * @param isMusic the isMusic to set
	 */
	public void setIsMusic(int isMusic)
	{
		this.isMusic = isMusic;
	}
	
	/**
	 * @return the isNotification
	 */
	public int getIsNotification()
	{
		return isNotification;
	}
	
	/**
	 * @param isNotification the isNotification to set
	 */
	public void setIsNotification(int isNotification)
	{
		this.isNotification = isNotification;
	}
	
	/**
	 * @return the isPodcast
	 */
	public int getIsPodcast()
	{
		return isPodcast;
	}
	
	/**
	 * @param isPodcast the isPodcast to set
	 */
	public void setIsPodcast(int isPodcast)
	{
		this.isPodcast = isPodcast;
	}
	
	/**
	 * @return the isRingtone
	 */
	public int getIsRingtone()
	{
		return isRingtone;
	}
	
	/**
	 * @param isRingtone the isRingtone to set
	 */
	public void setIsRingtone(int isRingtone)
	{
		this.isRingtone = isRingtone;
	}
	
	/**
	 * @return the titleKey
	 */
	public String getTitleKey()
	{
		return titleKey;
	}
	
	/**
	 * @param titleKey the titleKey to set
	 */
	public void setTitleKey(String titleKey)
	{
		this.titleKey = titleKey;
	}
	
	/**
	 * @return the track
	 */
	public long getTrack()
	{
		return track;
	}
	
	/**
	 * @param track the track to set
	 */
	public void setTrack(long track)
	{
		this.track = track;
	}
	
	/**
	 * @return the year
	 */
	public long getYear()
	{
		return year;
	}
	
	/**
	 * @param year the year to set
	 */
	public void setYear(long year)
	{
		this.year = year;
	}
	
	/**
	 * @return the data
	 */
	public String getData()
	{
		return data;
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(String data)
	{
		this.data = data;
	}
	
	/**
	 * @return the dateAdded
	 */
	public long getDateAdded()
	{
		return dateAdded;
	}
	
	/**
	 * @param dateAdded the dateAdded to set
	 */
	public void setDateAdded(long dateAdded)
	{
		this.dateAdded = dateAdded;
	}
	
	/**
	 * @return the dateModified
	 */
	public long getDateModified()
	{
		return dateModified;
	}
	
	/**
	 * @param dateModified the dateModified to set
	 */
	public void setDateModified(long dateModified)
	{
		this.dateModified = dateModified;
	}
	
	/**
	 * @return the dateTaken
	 */
	public long getDateTaken()
	{
		return dateTaken;
	}
	
	/**
	 * @param dateTaken the dateTaken to set
	 */
	public void setDateTaken(long dateTaken)
	{
		this.dateTaken = dateTaken;
	}
	
	/**
	 * @return the size
	 */
	public long getSize()
	{
		return size;
	}
	
	/**
	 * @param size the size to set
	 */
	public void setSize(long size)
	{
		this.size = size;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Reads "NAME:value" lines into this object and returns it. Reading stops at an "END" line, an
	 * empty line or the end of the stream. Fields with no line keep their current values, so
	 * reusing an instance mixes in earlier data. The reader uses the platform default charset and
	 * is not closed here, so closing the stream is left to the caller.
	 */
	public AudioData parse(InputStream inputStream) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line = reader.readLine();
		boolean isComplete = false;
		while (!isComplete && line != null && line.length() != 0)
		{
			// Splits at the first colon only, so values may contain colons. For example,
			// "DATA:/a:b" gives name "DATA" and value "/a:b". A line with no colon gives index -1,
			// and substring then throws StringIndexOutOfBoundsException.
			int index = line.indexOf(':');
			String name = line.substring(0, index);
			String value = line.substring(index + 1);
			
			// BEGIN matches none of the names below, so it sets no field.
			if (name.equalsIgnoreCase("BEGIN"))
			{
				isComplete = false;
			}
			if (name.equalsIgnoreCase("END"))
			{
				isComplete = true;
			}
			else if (name.equalsIgnoreCase("_ID"))
			{
				// Numeric values go through parseLong or parseInt, which throw
				// NumberFormatException on non-numeric text. Fields set before that line stay set.
				setId(Long.parseLong(value));
			}
			else if (name.equalsIgnoreCase("ALBUM"))
			{
				setAlbum(value);
			}
			else if (name.equalsIgnoreCase("ALBUM_ID"))
			{
				setAlbumId(Long.parseLong(value));
			}
			else if (name.equalsIgnoreCase("ALBUM_KEY"))
			{
				setAlbumKey(value);
			}
			else if (name.equalsIgnoreCase("ARTIST"))
			{
				setArtist(value);
			}
			else if (name.equalsIgnoreCase("ARTIST_ID"))
			{
				setArtistId(Long.parseLong(value));
			}
			else if (name.equalsIgnoreCase("ARTIST_KEY"))
			{
				setArtistKey(value);
			}
			else if (name.equalsIgnoreCase("BOOKMARK"))
			{
				setBookmark(value);
			}
			else if (name.equalsIgnoreCase("COMPOSER"))
			{
				setComposer(value);
			}
			else if (name.equalsIgnoreCase("DURATION"))
			{
				setDuration(Long.parseLong(value));
			}
			else if (name.equalsIgnoreCase("IS_ALARM"))
			{
				setIsAlarm(Integer.parseInt(value));
			}
			else if (name.startsWith("IS_MUSIC"))
			{
				// From here on, most names are matched by case-sensitive prefix rather than by
				// exact, case-insensitive comparison.
				setIsMusic(Integer.parseInt(value));
			}
			else if (name.startsWith("IS_NOTIFICATION"))
			{
				setIsNotification(Integer.parseInt(value));
			}
			else if (name.startsWith("IS_PODCAST"))
			{
				setIsPodcast(Integer.parseInt(value));
			}
			else if (name.startsWith("IS_RINGTONE"))
			{
				setIsRingtone(Integer.parseInt(value));
			}
			else if (name.startsWith("TITLE_KEY"))
			{
				// This branch must stay ahead of the TITLE branch, because
				// "TITLE_KEY".startsWith("TITLE") is true.
				setTitleKey(value);
			}
			else if (name.startsWith("TRACK"))
			{
				setTrack(Long.parseLong(value));
			}
			else if (name.startsWith("YEAR"))
			{
				setYear(Long.parseLong(value));
			}
			else if (name.equalsIgnoreCase("DATA"))
			{
				setData(value);
			}
			else if (name.startsWith("DATE_ADDED"))
			{
				setDateAdded(Long.parseLong(value));
			}
			else if (name.startsWith("DATE_MODIFIED"))
			{
				setDateModified(Long.parseLong(value));
			}
			else if (name.startsWith("DATE_TAKEN"))
			{
				setDateTaken(Long.parseLong(value));
			}
			else if (name.startsWith("SIZE"))
			{
				setSize(Long.parseLong(value));
			}
			else if (name.startsWith("TITLE"))
			{
				setTitle(value);
			}
			
			// Names matching no branch are skipped.
			line = reader.readLine();
		}
		
		return this;
	}
}
