package com.box.a.b;

import java.util.List;

/** Stand-in for the Box Java SDK v2 collection of items (obfuscated name). */
public class c {
	private final List<l> entries;
	private final int totalCount;

	public c(List<l> entries, int totalCount) {
		this.entries = entries;
		this.totalCount = totalCount;
	}

	/** How many items the collection holds. */
	public Integer b() {
		return totalCount;
	}

	public List<l> getEntries() {
		return entries;
	}
}
