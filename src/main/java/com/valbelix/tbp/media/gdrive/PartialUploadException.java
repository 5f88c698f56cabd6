/*
 * Checked exception that GDriveUtil throws when an uploaded Drive file's size differs from the
 * local file; GDriveMediaManagerImpl.upload catches it and retries.
 */
package com.valbelix.tbp.media.gdrive;

import com.valbelix.tbp.domain.ErrorCode;

public class PartialUploadException extends Exception {

	private ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;

	public PartialUploadException() {
		super();
	}

	public PartialUploadException(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
