package com.box.a.d;

/** Stand-in for the Box Java SDK v2 AuthFatalFailureException (obfuscated name): the client holds no valid sign-in. */
public class a extends com.box.client.exceptions.BoxException {
	public a(String message) {
		super(message, null);
	}
}
