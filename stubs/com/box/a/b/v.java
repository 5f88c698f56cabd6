package com.box.a.b;

/** Stand-in for the Box Java SDK v2 user (obfuscated name): name, space amount and space used. */
public class v {
	private final String name;
	private final long spaceAmount;
	private final long spaceUsed;

	public v(String name, long spaceAmount, long spaceUsed) {
		this.name = name;
		this.spaceAmount = spaceAmount;
		this.spaceUsed = spaceUsed;
	}

	public String a() {
		return name;
	}

	public long b() {
		return spaceAmount;
	}

	public long c() {
		return spaceUsed;
	}
}
