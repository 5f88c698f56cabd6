package com.box.a.d;

/** Stand-in for the Box Java SDK v2 BoxServerException (obfuscated name): the server refused a request. */
public class c extends com.box.client.exceptions.BoxException {
	public c(String message, Throwable cause) {
		super(message, cause);
	}
}
