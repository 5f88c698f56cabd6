package com.google.api.client.googleapis.extensions.android.gms.auth;

import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * Stand-in for google-api-client-android's UserRecoverableAuthIOException (Google sign-in, not
 * served here): wraps the UserRecoverableAuthException that is its cause.
 */
public class UserRecoverableAuthIOException extends GoogleAuthIOException {
	public UserRecoverableAuthIOException(UserRecoverableAuthException wrapped) {
		super(wrapped);
	}
}
