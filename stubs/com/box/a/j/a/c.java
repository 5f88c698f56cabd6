package com.box.a.j.a;

/** Stand-in for the Box Java SDK v2 folder request (obfuscated name): a new folder, or a page of items. */
public class c extends a {
	public String name;
	public String parentId;
	public int limit = Integer.MAX_VALUE;
	public int offset;

	/** A new folder named name in parentId. */
	public static c c(String name, String parentId) {
		c request = new c();
		request.name = name;
		request.parentId = parentId;
		return request;
	}

	/** A page of at most limit items from offset on. */
	public static c b(int limit, int offset) {
		c request = new c();
		request.limit = limit;
		request.offset = offset;
		return request;
	}
}
