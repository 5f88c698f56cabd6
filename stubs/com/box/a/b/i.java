package com.box.a.b;

/** Stand-in for the Box Java SDK v2 file (obfuscated name). */
public class i extends l {
	public i(String id, String name, k parent) {
		super(id, name, parent);
	}
}
