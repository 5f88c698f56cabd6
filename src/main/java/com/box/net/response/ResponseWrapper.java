/*
 * Wraps an Apache HttpResponse together with an expected status code, then passes the wrapper to
 * one of two handlers. statusCode stays 0 until setStatusCode is called. Because real HTTP status
 * codes are never 0, setStatusCode must run before dispatch, or each response goes to the error
 * handler.
 */
package com.box.net.response;

import com.box.restclient.exceptions.BoxApiException;
import com.box.restclient.interfaces.ResponseElement;
import com.box.restclient.interfaces.ResponseHandler;

import org.apache.http.HttpResponse;

public class ResponseWrapper implements ResponseElement {

	private final HttpResponse response;
	private int statusCode;
	
	public ResponseWrapper(HttpResponse response) {
		this.response = response;
	}

	public HttpResponse getResponse() {
		return response;
	}

	// Uses the error handler when the actual status code differs from the expected one.
	public Object dispatch(ResponseHandler Ok, ResponseHandler error) throws BoxApiException {
		// The expected code must match the actual one exactly. For example, expected 201 with
		// actual 200 goes to error, while expected 200 with actual 200 goes to Ok.
		if (getResponse().getStatusLine().getStatusCode() != getStatusCode()) {
			return error.handleResponse(this);
		} else {
			return Ok.handleResponse(this);
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
