package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): thrown when the session holds no
 * access token pair (never signed in).
 */
public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException() {
		super("The session is not linked to an account");
	}
}
