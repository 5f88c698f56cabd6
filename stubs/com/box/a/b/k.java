package com.box.a.b;

/** Stand-in for the Box Java SDK v2 folder (obfuscated name). */
public class k extends l {
	public k(String id, String name, k parent) {
		super(id, name, parent);
	}
}
