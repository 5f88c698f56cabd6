package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): a session is linked to the
 * account while it holds an access token pair.
 */
public abstract class Session {

	/** APP_FOLDER: paths are relative to the app's own folder, the stand-in store's root. */
	public enum AccessType {
		/**
		 * Only APP_FOLDER here; the real enum also has DROPBOX.
		 */
		APP_FOLDER
	}

	private AccessTokenPair accessTokenPair;

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}
}
