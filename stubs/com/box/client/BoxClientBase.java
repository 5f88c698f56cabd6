package com.box.client;

import com.box.client.session.Session2;
import com.box.restclient.interfaces.LibraryInfo;

/**
 * Stand-in for the Box v2 client base class that BoxAndroidClient extends. It is the v2 client
 * com.box.a.a_2, so the signed-in BoxAndroidClient is read as that client.
 */
public abstract class BoxClientBase extends com.box.a.a_2 {
	public BoxClientBase(String clientId, String clientSecret) {
		super(clientId, clientSecret);
	}

	protected abstract Session2 createSession();

	public abstract LibraryInfo getLibraryInfo();
}
