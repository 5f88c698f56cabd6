package com.box.a.b;

import com.box.client.dao.BoxObject;

import java.util.Map;

/**
 * Stand-in for the Box Java SDK v2 OAuth token (obfuscated name), built from the values
 * access_token, refresh_token, token_type and expires_in.
 */
public class m extends BoxObject {
	public m(Map<String, ?> values) {
		super(values);
	}

	/** The access token. */
	public String a() {
		return (String) getValues().get("access_token");
	}

	/** Seconds the access token lasts. */
	public Integer b() {
		Object v = getValues().get("expires_in");
		return v == null ? null : Integer.valueOf(v.toString());
	}

	/** The token type. */
	public String c() {
		return (String) getValues().get("token_type");
	}

	/** The refresh token. */
	public String d() {
		return (String) getValues().get("refresh_token");
	}
}
