package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): a file too large for a single
 * request. The callers catch it; the stand-in's local folder sets no such limit, so it is never
 * thrown.
 */
public class DropboxFileSizeException extends DropboxException {

	public DropboxFileSizeException(String message) {
		super(message);
	}
}
