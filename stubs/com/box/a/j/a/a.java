package com.box.a.j.a;

/** Stand-in for the Box Java SDK v2 default request object (obfuscated name). */
public class a {

	/** Asks for one more field of the items; the stand-in always gives the fields it has. */
	public a a(String field) {
		return this;
	}
}
