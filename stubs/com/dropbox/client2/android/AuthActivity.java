package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Dropbox Android SDK 1.x sign-in screen (com.dropbox.client2.android). Sign-in
 * services are not rebuilt: it finishes at once, signed in, and the activity that started it
 * resumes and calls AndroidAuthSession.finishAuthentication().
 */
public class AuthActivity extends Activity {

	/** Set when a sign-in has finished and not yet been taken by finishAuthentication(). */
	static volatile boolean signedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		signedIn = true;
		finish();
	}
}
