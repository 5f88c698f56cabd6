package com.box.client.auth;

import com.box.client.dao.BoxObject;

/** Stand-in for the Box v2 client's session data: client id and secret, and the OAuth data once signed in. */
public class BoxSessionData {
	private final String clientId;
	private final String clientSecret;
	private BoxObject oauthData;

	public BoxSessionData(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public BoxObject getOAuthData() throws com.box.a.d.a {
		if (oauthData == null) {
			throw new com.box.a.d.a("not signed in");
		}
		return oauthData;
	}

	public void setOAuthData(BoxObject oauthData) {
		this.oauthData = oauthData;
	}
}
