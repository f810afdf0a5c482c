package com.fenritor.network.util;

/**
 * One key/value pair of a request (query/form parameter or header).
 */
public class HttpParam {
	private String key;
	private String value;

	public HttpParam(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Gives "key=value" with no encoding; a null key or value shows as "null".
	 */
	@Override
	public String toString() {
		return key + "=" + value;
	}
}
