package com.box.androidlib.d;

/** Stand-in for a folder response of the Box Android library v1 (obfuscated name): status and folder. */
public class a {
	private final String status;
	private final com.box.androidlib.a.b folder;

	public a(String status, com.box.androidlib.a.b folder) {
		this.status = status;
		this.folder = folder;
	}

	public com.box.androidlib.a.b a() {
		return folder;
	}

	public String b() {
		return status;
	}
}
