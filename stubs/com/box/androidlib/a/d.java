package com.box.androidlib.a;

/** Stand-in for the user record of the Box Android library v1 (obfuscated name): login, quota, space used. */
public class d {
	private final String login;
	private final long spaceAmount;
	private final long spaceUsed;

	public d(String login, long spaceAmount, long spaceUsed) {
		this.login = login;
		this.spaceAmount = spaceAmount;
		this.spaceUsed = spaceUsed;
	}

	public String b() {
		return login;
	}

	public long c() {
		return spaceAmount;
	}

	public long d() {
		return spaceUsed;
	}
}
