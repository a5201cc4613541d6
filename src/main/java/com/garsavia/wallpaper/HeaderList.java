/*
 * Keeps request headers as NameValuePair entries in an ArrayList, in the order they were added.
 * HttpPoster iterates them to set connection properties, and duplicate names are stored as
 * separate entries.
 */
package com.garsavia.wallpaper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores a collection of headers.
 */
public final class HeaderList {

	private ArrayList headers = null;

	public HeaderList() {
		headers = new ArrayList();
	}

	/**
	 * Returns an iterator over the headers.
	 */
	public final Iterator headerIterator() {
		return headers.iterator();
	}

	/**
	 * Adds a new name-value pair.
	 */
	public final void addHeader(String key, String val) {
		NameValuePair h = new NameValuePair();
		h.name = key;
		h.value = val;
		headers.add(h);
	}

}
