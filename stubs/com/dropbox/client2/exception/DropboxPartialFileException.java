package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): a transfer stopped by abort()
 * before all its bytes were sent.
 */
public class DropboxPartialFileException extends DropboxException {

	public DropboxPartialFileException(long bytesTransferred) {
		super("Aborted after " + bytesTransferred + " bytes");
	}
}
