package com.box.a.j.a;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Box Java SDK v2 default request object (obfuscated name): the fields asked for. */
public class a {
	private final List<String> fields = new ArrayList<String>();

	/** Asks for one more field of the items. */
	public a a(String field) {
		fields.add(field);
		return this;
	}
}
