/*
 * Plain holder for one header name and value, filled by HeaderList and read by HttpPoster.
 */
package com.garsavia.wallpaper;

/**
 * A single name-value pair.
 */
public final class NameValuePair {
	public String name;
	public String value;
}
