package com.box.androidlib.d;

/** Stand-in for the account-info response of the Box Android library v1 (obfuscated name): status and user. */
public class g {
	private final String status;
	private final com.box.androidlib.a.d user;

	public g(String status, com.box.androidlib.a.d user) {
		this.status = status;
		this.user = user;
	}

	public com.box.androidlib.a.d a() {
		return user;
	}

	public String b() {
		return status;
	}
}
