package com.jalsavex.smart.datatransfer.download;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ClientResource;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.network.Method;

import org.apache.http.HttpResponse;

public class DownUpClientResource extends ClientResource {

	public DownUpClientResource(String uri) {
		super(uri);
	}
	
	/**
	 * Sends the request through handleRequest(Method.GET, false) and returns the raw response, so the body
	 * can be streamed.
	 */
	public HttpResponse getDownFileHttpResponse() throws ResourceException {
		Logger.w("DownUpClientResource", "getDownFileHttpResponse, uri="+this.getURI());
		return handleRequest(Method.GET, false);
	}

}
