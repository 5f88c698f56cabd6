/*
 * Holds one audio row with a getter and setter per field. Gson writes the private fields
 * themselves, so the field names, not the accessors, are the stored JSON keys. Renaming a field
 * means metadata that is already stored no longer fills it.
 */
package com.valbelix.tbp.appmodel.domain;

/**
 * One media store audio row as stored, Gson-serialised, in a new entry's metadata.
 */
public class AudioMetadata {

	/**
	 * Gson stores an AudioType by its constant's name. Renaming a constant stops older metadata
	 * from mapping back to it.
	 */
	public enum AudioType { MUSIC, ALARM, NOTIFICATION, RINGTONE, PODCAST }

	private long id;
	private String title;
	private String album;
	private String artist;
	private String composer;
	private String data;
	private long duration;
	private long dateAdded;
	private AudioType audioType;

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

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public AudioType getAudioType() {
		return audioType;
	}

	public void setAudioType(AudioType audioType) {
		this.audioType = audioType;
	}
}
