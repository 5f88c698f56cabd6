package com.box.androidlib.d;

/** Stand-in for the upload response of the Box Android library v1 (obfuscated name): the stored file. */
public class f {
	private final com.box.androidlib.a.a file;

	public f(com.box.androidlib.a.a file) {
		this.file = file;
	}

	public com.box.androidlib.a.a a() {
		return file;
	}
}
