package com.box.a.j.a;

import com.box.a.g.j;

import java.io.File;

/** Stand-in for the Box Java SDK v2 file upload request (obfuscated name): parent folder, name, local file. */
public class b extends a {
	public final String parentId;
	public final String name;
	public final File file;

	private b(String parentId, String name, File file) {
		this.parentId = parentId;
		this.name = name;
		this.file = file;
	}

	/** A new file in a folder. */
	public static b a(String parentId, String name, File file) {
		return new b(parentId, name, file);
	}

	/** New content for a file already there. */
	public static b a(String name, File file) {
		return new b(null, name, file);
	}

	/** A transfer listener; the stand-in's uploads report no progress. */
	public b a(j listener) {
		return this;
	}
}
