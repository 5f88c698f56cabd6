package com.box.a.k;

import com.box.a.b.c;
import com.box.a.b.k;
import com.box.a.b.l;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Box Java SDK v2 helper (obfuscated name) that picks the folders of a collection. */
public class e {
	public static List<k> a(c collection) {
		List<k> folders = new ArrayList<k>();
		for (l item : collection.getEntries()) {
			if (item instanceof k) {
				folders.add((k) item);
			}
		}
		return folders;
	}
}
