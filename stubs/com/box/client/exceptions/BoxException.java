package com.box.client.exceptions;

/** Stand-in for the Box v2 client's base exception. */
public class BoxException extends Exception {
	public BoxException(String message, Throwable cause) {
		super(message, cause);
	}
}
