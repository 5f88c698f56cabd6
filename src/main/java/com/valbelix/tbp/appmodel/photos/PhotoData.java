/*
 * Holds one photo's fields, written directly by classes in this package or filled by parse from
 * the KEY:value text. The fields are package private, so PhotoHandler sets them without setters,
 * while other packages get only the getters and setTitle. parse overwrites each field that has a
 * line and leaves the rest as they were, so a later line for the same key wins.
 */
package com.valbelix.tbp.appmodel.photos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Photo data, filled from the media store by PhotoHandler or parsed from the line based text form
 * written by PhotoBuilder. Fields without a line keep Java defaults.
 */
public class PhotoData {

	long id;
	long bucketId;
	String bucketDisplayName;
	String data;
	long dateAdded;
	long dateModified;
	long dateTaken;
	String description;
	int isPrivate;
	double latitude;
	double longitude;
	long miniThumbMagic;
	int orientation;
	String mimeType;
	String picasaId;
	long size;
	String title;
	int external;

	public long getId() {
		return id;
	}

	public long getBucketId() {
		return bucketId;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public String getData() {
		return data;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public long getDateModified() {
		return dateModified;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored int as read, not a boolean.
	 */
	public int isPrivate() {
		return isPrivate;
	}

	public double getLatitutude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getMiniThumbMagic() {
		return miniThumbMagic;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getPicasaId() {
		return picasaId;
	}

	public long getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getExternal() {
		return external;
	}

	/**
	 * Reads KEY:value lines until the end of the stream and returns this object. Only the first
	 * colon splits, so "DATA:/a:b" keeps "/a:b"; lines without one and unknown keys are skipped.
	 */
	public PhotoData parse(InputStream content) throws IOException {
		// No charset is given, so the platform default decodes the bytes; the reader is never
		// closed here, which leaves the stream to the caller.
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		// Reading stops only at end of stream. BEGIN:PHOTO and END: split into unknown keys and
		// are skipped, and any lines after END: are still read.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			int index = line.indexOf(':');
			if (index < 0) {
				continue;
			}
			String key = line.substring(0, index);
			String value = line.substring(index + 1);
			// Keys match exactly and case sensitively, so "_ID :5" has key "_ID " and is ignored.
			if (key.equals("_ID")) {
				// A bad number such as "_ID:" or "_ID:12x" throws NumberFormatException out of
				// parse, and the fields set so far keep their new values.
				id = Long.parseLong(value);
			} else if (key.equals("BUCKET_ID")) {
				bucketId = Long.parseLong(value);
			} else if (key.equals("BUCKET_DISPLAY_NAME")) {
				bucketDisplayName = value;
			} else if (key.equals("DATA")) {
				data = value;
			} else if (key.equals("DATE_ADDED")) {
				dateAdded = Long.parseLong(value);
			} else if (key.equals("DATE_MODIFIED")) {
				dateModified = Long.parseLong(value);
			} else if (key.equals("DATE_TAKEN")) {
				dateTaken = Long.parseLong(value);
			} else if (key.equals("DESCRIPTION")) {
				description = value;
			} else if (key.equals("IS_PRIVATE")) {
				isPrivate = Integer.parseInt(value);
			} else if (key.equals("LATITUDE")) {
				latitude = Double.parseDouble(value);
			} else if (key.equals("LONGITUDE")) {
				longitude = Double.parseDouble(value);
			} else if (key.equals("MINI_THUMB_MAGIC")) {
				miniThumbMagic = Long.parseLong(value);
			} else if (key.equals("ORIENTATION")) {
				orientation = Integer.parseInt(value);
			} else if (key.equals("MIME_TYPE")) {
				mimeType = value;
			} else if (key.equals("PICASA_ID")) {
				picasaId = value;
			} else if (key.equals("SIZE")) {
				size = Long.parseLong(value);
			} else if (key.equals("TITLE")) {
				title = value;
			} else if (key.equals("EXTERNAL")) {
				external = Integer.parseInt(value);
			}
		}
		// Returning this lets a caller write new PhotoData().parse(in).
		return this;
	}
}
