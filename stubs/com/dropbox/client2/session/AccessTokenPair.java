package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the token pair a finished
 * sign-in gives, which the app stores and hands back.
 */
public class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
