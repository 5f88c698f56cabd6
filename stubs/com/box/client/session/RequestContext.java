package com.box.client.session;

import com.box.client.dao.BoxObject;

/** Stand-in for the Box v2 client's request context: the values an OAuth request answered with. */
public class RequestContext {
	private final BoxObject result;

	public RequestContext(BoxObject result) {
		this.result = result;
	}

	public BoxObject getResult() {
		return result;
	}
}
