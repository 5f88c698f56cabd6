package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

/**
 * Stand-in for google-api-client-android's GoogleAuthIOException (Google sign-in, not served
 * here): a sign-in failure seen as an IOException, with the sign-in error as its cause.
 */
public class GoogleAuthIOException extends IOException {
	public GoogleAuthIOException(Exception wrapped) {
		super(wrapped);
	}
}
