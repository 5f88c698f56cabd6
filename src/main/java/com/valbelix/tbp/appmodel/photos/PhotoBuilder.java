/*
 * Collects one photo as text: the constructor writes the header, each setter appends a KEY:value
 * line through line() in the order it is called, and build adds the end marker and returns
 * everything. All calls share one buffer, so setters must come before build.
 */
package com.valbelix.tbp.appmodel.photos;

/**
 * Builds the line based text form of a photo's data, one KEY:value line per field between
 * BEGIN:PHOTO and END: lines, as VideoBuilder and AudioBuilder do for their media. PhotoData.parse
 * reads it back. Null or empty strings write no line.
 */
public class PhotoBuilder {

	/**
	 * Starts with room for 128 characters and grows as lines are added.
	 */
	private StringBuffer buffer = new StringBuffer(128);

	public PhotoBuilder() {
		buffer.append("BEGIN:PHOTO\n");
	}

	/**
	 * Numbers are boxed and turned to text, so a numeric setter always writes a line: even 0 gives
	 * "_ID:0", and only a null or empty String is dropped. A setter called twice writes its key
	 * twice.
	 */
	private void line(String key, Object value) {
		if (value != null && value.toString().length() > 0) {
			buffer.append(key + ":" + value + "\n");
		}
	}

	public void setImageID(long id) {
		line("_ID", id);
	}

	public void setImageBucketID(long bucketId) {
		line("BUCKET_ID", bucketId);
	}

	public void setImageBucketDisplayName(String bucketDisplayName) {
		line("BUCKET_DISPLAY_NAME", bucketDisplayName);
	}

	public void setImageData(String data) {
		line("DATA", data);
	}

	public void setImageDateAdded(long dateAdded) {
		line("DATE_ADDED", dateAdded);
	}

	public void setImageDateModified(long dateModified) {
		line("DATE_MODIFIED", dateModified);
	}

	public void setImageDateTaken(long dateTaken) {
		line("DATE_TAKEN", dateTaken);
	}

	public void setImageDescription(String description) {
		line("DESCRIPTION", description);
	}

	public void setImageIsPrivate(int isPrivate) {
		line("IS_PRIVATE", isPrivate);
	}

	public void setImageLatitude(double latitude) {
		// Uses Double.toString, so 48.25 becomes "LATITUDE:48.25", which Double.parseDouble reads
		// back.
		line("LATITUDE", latitude);
	}

	public void setImageLongitude(double longitude) {
		line("LONGITUDE", longitude);
	}

	public void setImageMiniThumbMagic(long miniThumbMagic) {
		line("MINI_THUMB_MAGIC", miniThumbMagic);
	}

	public void setImageOrientation(int orientation) {
		line("ORIENTATION", orientation);
	}

	public void setImageMimeType(String mimeType) {
		line("MIME_TYPE", mimeType);
	}

	public void setImagePicasaID(String picasaId) {
		line("PICASA_ID", picasaId);
	}

	public void setImageSize(long size) {
		line("SIZE", size);
	}

	public void setImageTitle(String title) {
		line("TITLE", title);
	}

	public void setImageThumbnailUri(String thumbnailUri) {
		line("THUMBNAIL_URI", thumbnailUri);
	}

	public void setImageExternal(int external) {
		line("EXTERNAL", external);
	}

	public String build() {
		// Every call appends a further END: line to the same buffer.
		buffer.append("END:\n");
		return buffer.toString();
	}
}
