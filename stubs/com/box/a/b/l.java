package com.box.a.b;

/** Stand-in for the Box Java SDK v2 item (obfuscated name): name, id and parent folder. */
public class l {
	private final String id;
	private final String name;
	private final k parent;

	public l(String id, String name, k parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
	}

	/** The parent folder (null for the root). */
	public k b() {
		return parent;
	}

	public String e() {
		return name;
	}

	public String g() {
		return id;
	}
}
