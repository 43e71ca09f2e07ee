package com.dratetia.ext.engine.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of the request a chart is drawn for, such as compId and xcolid, which the click
 * action hands on. The caller sets them.
 */
public class ExtRequest {
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		// Gives null for a name never set; setting a name again replaces its earlier value.
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
