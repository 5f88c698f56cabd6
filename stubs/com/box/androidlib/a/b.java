package com.box.androidlib.a;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a folder record of the Box Android library v1 (obfuscated name): id, name, files, subfolders. */
public class b {
	private final long id;
	private final String name;
	private final List<a> files = new ArrayList<a>();
	private final List<b> folders = new ArrayList<b>();

	public b(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long a() {
		return id;
	}

	public String b() {
		return name;
	}

	/** The files of the folder. */
	public List<a> d() {
		return files;
	}

	/** The subfolders of the folder. */
	public List<b> e() {
		return folders;
	}
}
