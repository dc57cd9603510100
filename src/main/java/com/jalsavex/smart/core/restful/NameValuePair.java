/*
 * Holds one name and one value, set at construction and exposed only through getters; either may
 * be null.
 */
package com.jalsavex.smart.core.restful;

public class NameValuePair {

	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

}
