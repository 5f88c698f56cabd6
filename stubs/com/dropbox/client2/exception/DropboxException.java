package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2), which is not served and whose
 * servers are gone: the base of every error the stand-in DropboxAPI throws.
 */
public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
