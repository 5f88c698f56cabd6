package com.box.b.b;

/** Stand-in for the Box v2 rest client's BoxRestException (obfuscated name): a request could not be made. */
public class a extends com.box.client.exceptions.BoxException {
	public a(String message, Throwable cause) {
		super(message, cause);
	}
}
