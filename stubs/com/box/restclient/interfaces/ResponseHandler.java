package com.box.restclient.interfaces;

import com.box.restclient.exceptions.BoxApiException;

/** Stand-in for the Box v2 rest client's response handler: turns a response into a result. */
public interface ResponseHandler {
	Object handleResponse(ResponseElement response) throws BoxApiException;
}
