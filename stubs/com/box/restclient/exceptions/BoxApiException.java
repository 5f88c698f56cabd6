package com.box.restclient.exceptions;

/** Stand-in for the Box v2 rest client's API exception. */
public class BoxApiException extends Exception {
	public BoxApiException(String message) {
		super(message);
	}
}
