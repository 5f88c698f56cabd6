package com.box.androidlib.c;

import java.io.IOException;

/** Stand-in for the upload listener of the Box Android library v1 (obfuscated name). */
public interface b {
	/** Bytes transferred so far. */
	void a(long bytes);

	void a(IOException e);
}
