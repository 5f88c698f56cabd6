package com.box.client.dao;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Box v2 client's data object: named values. */
public class BoxObject {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public BoxObject(Map<String, ?> values) {
		this.values.putAll(values);
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
