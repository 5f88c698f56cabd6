package com.box.a.k;

import com.box.a.b.c;
import com.box.a.b.i;
import com.box.a.b.l;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Box Java SDK v2 helper (obfuscated name) that picks the files of a collection. */
public class d {
	public static List<i> a(c collection) {
		List<i> files = new ArrayList<i>();
		for (l item : collection.getEntries()) {
			if (item instanceof i) {
				files.add((i) item);
			}
		}
		return files;
	}
}
