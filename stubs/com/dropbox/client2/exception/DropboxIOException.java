package com.dropbox.client2.exception;

import java.io.IOException;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the stand-in store's folder could
 * not be read or written (where the real SDK reported a network failure).
 */
public class DropboxIOException extends DropboxException {

	public DropboxIOException(IOException cause) {
		super(String.valueOf(cause.getMessage()), cause);
	}
}
