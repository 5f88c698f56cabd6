/*
 * Holds one image row with a getter and setter per field. Gson serialises the private fields
 * directly, so the field names are the stored JSON keys.
 */
package com.valbelix.tbp.appmodel.domain;

/**
 * One media store image row as stored, Gson-serialised, in a new entry's metadata.
 */
public class PhotoMetadata {

	private long id;
	private String title;
	private String data;
	private String mimeType;
	private long dateTaken;
	/**
	 * Latitude and longitude are plain doubles. When they are never set they stay 0.0 and are
	 * stored as 0.0, which looks the same as a real location at 0,0.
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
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
