/*
 * Builds the text form of one video as a fluent chain: each with method appends its line
 * immediately in call order and returns the same builder, and build adds the closing line and
 * returns the whole text, which VideoData.parse reads back field by field.
 */
package com.valbelix.tbp.appmodel.video;

/**
 * 
 *         Builds the line based text form of a video's data, one
 *         KEY:value line per field between BEGIN and END lines.
 */
public class VideoBuilder {

	

	private StringBuffer buffer = new StringBuffer(128);

	public VideoBuilder() {
		// The opening line is written at construction, so every result starts with BEGIN:VIDEO
		// whatever methods follow.
		buffer.append("BEGIN:VIDEO\n");
	}
	
	public VideoBuilder withId(long _ID) {
		buffer.append("_ID:" + _ID + "\n");
		return this;
	}
	
	public VideoBuilder withAlbum(String ALBUM) {
		// Text fields are written only when non-null and non-empty; on a fresh VideoData the
		// matching field then stays null after parse rather than becoming an empty string.
		if (ALBUM != null && ALBUM.length() > 0) {
			buffer.append("ALBUM:" + ALBUM + "\n");
		}
		return this;
	}

	public VideoBuilder withArtist(String ARTIST) {
		if (ARTIST != null && ARTIST.length() > 0) {
			buffer.append("ARTIST:" + ARTIST + "\n");
		}
		return this;
	}
	
	public VideoBuilder withBookmark(String BOOKMARK) {
		if (BOOKMARK != null && BOOKMARK.length() > 0) {
			buffer.append("BOOKMARK:" + BOOKMARK + "\n");
		}
		return this;
	}
	
	public VideoBuilder withBucketDisplayName(String BUCKET_DISPLAY_NAME) {
		if (BUCKET_DISPLAY_NAME != null && BUCKET_DISPLAY_NAME.length() > 0) {
			buffer.append("BUCKET_DISPLAY_NAME:" + BUCKET_DISPLAY_NAME + "\n");
		}
		return this;
	}
	
	public VideoBuilder withBucketId(long BUCKET_ID) {
		// Numeric fields are always written, so a zero bucket id still produces BUCKET_ID:0.
		buffer.append("BUCKET_ID:" + BUCKET_ID + "\n");
		return this;
	}
	
	public VideoBuilder withCategory(String CATEGORY) {
		if (CATEGORY != null && CATEGORY.length() > 0) {
			buffer.append("CATEGORY:" + CATEGORY + "\n");
		}
		return this;
	}
	
	public VideoBuilder withDescription(String DESCRIPTION) {
		if (DESCRIPTION != null && DESCRIPTION.length() > 0) {
			buffer.append("DESCRIPTION:" + DESCRIPTION + "\n");
		}
		return this;
	}
	
	public VideoBuilder withDuration(long DURATION) {
		buffer.append("DURATION:" + DURATION + "\n");
		return this;
	}
	
	public VideoBuilder withIsPrivate(int IS_PRIVATE) {
		buffer.append("IS_PRIVATE:" + IS_PRIVATE + "\n");
		return this;
	}
	
	public VideoBuilder withLanguage(String LANGUAGE) {
		if (LANGUAGE != null && LANGUAGE.length() > 0) {
			buffer.append("LANGUAGE:" + LANGUAGE + "\n");
		}
		return this;
	}
	
	public VideoBuilder withLatitude(double LATITUDE) {
		// The double is turned into text by string concatenation, e.g. 47.5 becomes LATITUDE:47.5
		// and 0.0001 becomes LATITUDE:1.0E-4, both of which Double.parseDouble reads back.
		buffer.append("LATITUDE:" + LATITUDE + "\n");
		return this;
	}
	
	public VideoBuilder withLongitude(double LONGITUDE) {
		buffer.append("LONGITUDE:" + LONGITUDE + "\n");
		return this;
	}
	
	public VideoBuilder withMiniThumbMagic(long MINI_THUMB_MAGIC) {
		buffer.append("MINI_THUMB_MAGIC:" + MINI_THUMB_MAGIC + "\n");
		return this;
	}
	
	public VideoBuilder withTags(String TAGS) {
		if (TAGS != null && TAGS.length() > 0) {
			buffer.append("TAGS:" + TAGS + "\n");
		}
		return this;
	}
	
	public VideoBuilder withData(String DATA) {
		if (DATA != null && DATA.length() > 0) {
			// A DATA value is copied as is; a line break inside it would split it across two lines
			// of output.
			buffer.append("DATA:" + DATA + "\n");
		}
		return this;
	}
	
	public VideoBuilder withDateAdded(long DATE_ADDED) {
		buffer.append("DATE_ADDED:" + DATE_ADDED + "\n");
		return this;
	}
	
	public VideoBuilder withDateModified(long DATE_MODIFIED) {
		buffer.append("DATE_MODIFIED:" + DATE_MODIFIED + "\n");
		return this;
	}
	
	
	public VideoBuilder withDateTaken(long DATE_TAKEN) {
		buffer.append("DATE_TAKEN:" + DATE_TAKEN + "\n");
		return this;
	}
	
	public VideoBuilder withSize(long SIZE) {
		buffer.append("SIZE:" + SIZE + "\n");
		return this;
	}
	
	public VideoBuilder withTitle(String TITLE) {
		if (TITLE != null && TITLE.length() > 0) {
			buffer.append("TITLE:" + TITLE + "\n");
		}
		return this;
	}
	
	public String build() {
		// The closing line carries an empty value rather than VIDEO; VideoData.parse treats any
		// END key alike, and each further call to build appends another such line.
		buffer.append("END:\n");
		return buffer.toString();
	}

}
