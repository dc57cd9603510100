/*
 * Contract for rewriting one URL string into another.
 */
package com.jalsavex.smart.network.base;

public interface UrlConverter {
	public String convertUrl(String url);
}
