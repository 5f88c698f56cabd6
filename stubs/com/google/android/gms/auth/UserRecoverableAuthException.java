package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' UserRecoverableAuthException (Google sign-in, not served
 * here): a sign-in failure that the user can resolve through the screen its intent opens.
 */
public class UserRecoverableAuthException extends Exception {
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
