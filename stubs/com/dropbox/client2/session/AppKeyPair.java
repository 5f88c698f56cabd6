package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the app's key and secret. The
 * stand-in store has a single account folder, so nothing checks them.
 */
public class AppKeyPair {

	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
