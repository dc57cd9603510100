/*
 * Declares an HTTP client contract: send a request, report failure, and expose the method, post
 * fields and final URL.
 */
package com.jalsavex.smart.core.restful;

public interface IHttpClientInterface {

	boolean sendRequest();

	boolean isError();

	String getMethodString();

	String getPostFields();

	String getFinalUrl();
	
	void setMethod(String string);

}
