/*
 * Holds the media store columns of one video plus an optional thumbnail bitmap, filled either by
 * setters, as VideoHandler.queryVideos does from a cursor, or by parse, which walks the KEY:value
 * lines of a stream and routes each value to the matching setter. Parse returns the same object,
 * so a fresh instance can be created and filled in one expression; fields whose lines are missing
 * keep whatever value they held, null for text and zero for numbers on a new instance.
 */
package com.valbelix.tbp.appmodel.video;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 *         Video data, filled from the media store or parsed from the
 *         line based text form written by {@link VideoBuilder}.
 */
public class VideoData {

	

	private long id;

	private String album;

	private String artist;

	private String bookmark;

	private String bucketDisplayName;

	private long bucketId;

	private String category;

	private long dateTaken;

	private String description;

	private long duration;

	/**
	 * Kept as the int read from the IS_PRIVATE column or line rather than as a boolean.
	 */
	private int isPrivate;

	String language;

	private double latitude;

	private double longitude;

	private long miniThumbMagic;

	private String tags;

	private String data;

	private long dateAdded;

	private long dateModified;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public long getBucketId() {
		return bucketId;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getMiniThumbMagic() {
		return miniThumbMagic;
	}

	public void setMiniThumbMagic(long miniThumbMagic) {
		this.miniThumbMagic = miniThumbMagic;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public long getDateModified() {
		return dateModified;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Parse never sets the thumbnail, and the text form written by VideoBuilder has no line for
	 * it.
	 */
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	private long size;

	private String title;

	/**
	 * <ul>
	 * The thumbnail for file. Can be null.
	 * </ul>
	 */
	private Bitmap thumbnail;

	/**
	 * Unlike SmsData.parse, this loop ignores BEGIN and END and runs to the end of the stream, so
	 * with two records in one stream the second record's values win wherever both set a field.
	 */
	public VideoData parse(InputStream content) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				content));

		String line = reader.readLine();
		while (line != null) {
			// The key is the text before the first colon and the value the rest, e.g.
			// DURATION:5000 gives key DURATION and value 5000; an empty or colon-free line makes
			// indexOf return -1 and substring throw StringIndexOutOfBoundsException, which leaves
			// parse.
			int index = line.indexOf(':');

			String key = line.substring(0, index);

			String value = line.substring(index + 1);

			if (key.equalsIgnoreCase("BEGIN")) {
				// marker line, carries no data
			} else if (key.equalsIgnoreCase("END")) {
				// marker line, carries no data
			} else if (key.equalsIgnoreCase("_ID")) {
				// Numeric values are parsed with Long, Integer or Double parsing, so a malformed
				// number throws NumberFormatException out of parse with earlier fields already
				// set.
				this.setId(Long.parseLong(value));
			} else if (key.equalsIgnoreCase("ALBUM")) {
				this.setAlbum(value);
			} else if (key.equalsIgnoreCase("ARTIST")) {
				this.setArtist(value);
			} else if (key.equalsIgnoreCase("BOOKMARK")) {
				this.setBookmark(value);
			} else if (key.equalsIgnoreCase("BUCKET_DISPLAY_NAME")) {
				this.setBucketDisplayName(value);
			} else if (key.equalsIgnoreCase("BUCKET_ID")) {
				this.setBucketId(Long.parseLong(value));
			} else if (key.equalsIgnoreCase("CATEGORY")) {
				this.setCategory(value);
			} else if (key.startsWith("DESCRIPTION")) {
				// From DESCRIPTION on, except for TAGS and DATA, keys match as case-sensitive
				// prefixes instead of whole case-insensitive words, so DURATION_MS still sets the
				// duration while description in lower case is ignored.
				this.setDescription(value);
			} else if (key.startsWith("DURATION")) {
				this.setDuration(Long.parseLong(value));
			} else if (key.startsWith("IS_PRIVATE")) {
				this.setIsPrivate(Integer.parseInt(value));
			} else if (key.startsWith("LANGUAGE")) {
				this.setLanguage(value);
			} else if (key.startsWith("LATITUDE")) {
				this.setLatitude(Double.parseDouble(value));
			} else if (key.startsWith("LONGITUDE")) {
				this.setLongitude(Double.parseDouble(value));
			} else if (key.startsWith("MINI_THUMB_MAGIC")) {
				this.setMiniThumbMagic(Long.parseLong(value));
			} else if (key.equalsIgnoreCase("TAGS")) {
				this.setTags(value);
			} else if (key.equalsIgnoreCase("DATA")) {
				this.setData(value);
			} else if (key.startsWith("DATE_ADDED")) {
				this.setDateAdded(Long.parseLong(value));
			} else if (key.startsWith("DATE_MODIFIED")) {
				this.setDateModified(Long.parseLong(value));
			} else if (key.startsWith("DATE_TAKEN")) {
				this.setDateTaken(Long.parseLong(value));
			} else if (key.startsWith("SIZE")) {
				this.setSize(Long.parseLong(value));
			} else if (key.startsWith("TITLE")) {
				this.setTitle(value);
			}

			// A line whose key matches no branch sets nothing and reading simply moves on.
			line = reader.readLine();
		}

		return this;
	}

}
