package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

/**
 * Stand-in for the Dropbox Android SDK 1.x session (com.dropbox.client2.android). Its sign-in is a
 * plain stand-in: startAuthentication opens the stand-in AuthActivity, which finishes signed in;
 * finishAuthentication then gives the session a new token pair.
 */
public class AndroidAuthSession extends Session {

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
	}

	public void startAuthentication(Context context) {
		Intent intent = new Intent(context, AuthActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public boolean authenticationSuccessful() {
		return AuthActivity.signedIn;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (!AuthActivity.signedIn) {
			throw new IllegalStateException("No sign-in to finish");
		}
		AuthActivity.signedIn = false;
		// The token pair is two random UUIDs, while the real Dropbox session takes the pair its
		// sign-in returned.
		setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString(),
				UUID.randomUUID().toString()));
	}
}
