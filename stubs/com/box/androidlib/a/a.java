package com.box.androidlib.a;

/** Stand-in for a file record of the Box Android library v1 (obfuscated name): id and name. */
public class a {
	private final long id;
	private final String name;

	public a(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long a() {
		return id;
	}

	public String b() {
		return name;
	}
}
