package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): an error answer of the stand-in
 * store, with the HTTP status the callers switch on in {@link #error}.
 */
public class DropboxServerException extends DropboxException {

	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _503_SERVICE_UNAVAILABLE = 503;
	public static final int _507_INSUFFICIENT_STORAGE = 507;

	public final int error;

	public DropboxServerException(int error, String path) {
		super(error + " for path " + path);
		this.error = error;
	}
}
