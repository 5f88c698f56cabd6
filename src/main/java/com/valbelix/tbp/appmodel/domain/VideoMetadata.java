/*
 * Holds one video row with a getter and setter per field. Gson reads and writes the private
 * fields, so the field names are the stored JSON keys and renaming one stops stored metadata from
 * filling it.
 */
package com.valbelix.tbp.appmodel.domain;

/**
 * One media store video row as stored, Gson-serialised, in a new entry's metadata.
 */
public class VideoMetadata {

	private long id;
	private String title;
	private String album;
	private String artist;
	private String data;
	private long dateTaken;
	/**
	 * Unset coordinates stay 0.0 and are written out as 0.0.
	 */
	private double latitude;
	private double longitude;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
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
}
