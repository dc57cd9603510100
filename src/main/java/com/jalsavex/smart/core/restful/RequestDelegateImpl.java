/*
 * Adapts a ClientResource to the request delegate interfaces so handlers can read the method, host
 * and path and can write headers or cookies. The URI is encoded once in the constructor through
 * the optional static encoder and cached, and host and path are parsed again from that cached
 * string on each call. Cookie headers become resource cookies, and Authorization headers can be
 * dropped per instance.
 */
package com.jalsavex.smart.core.restful;

import android.text.TextUtils;

import com.jalsavex.smart.core.security.IExtendedRequestDelegate;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;

public class RequestDelegateImpl implements IExtendedRequestDelegate {

	private ClientResource resource;

	private int method;

	/**
	 * Shared by every instance; while it is null, URLs are used without encoding.
	 */
	private static IRequestDelegateImpl urlEncoder;

	/**
	 * Stays null when resource is null or encoding throws; getHost and getURI then both return an
	 * empty string.
	 */
	private String url;
	
	private boolean stripAuthorization = false;

	public RequestDelegateImpl(ClientResource resource, int method, boolean stripAuthorization) {
		super();
		this.resource = resource;
		this.method = method;
		this.stripAuthorization = stripAuthorization;
		if (this.resource != null) {
			// Any exception from getURI or the encoder is logged and construction still succeeds.
			try {
				url = httpUrlEncode(this.resource.getURI());
			} catch (Exception e) {
				LogHandler.e("RequestDelegateImpl",
						"RequestDelegateImpl Exception " + e.getMessage());
			}
		}
	}
	
	
	public RequestDelegateImpl(ClientResource resource, int method) {
	    this(resource, method, false);      
	}

	public static void setRequestDelegateImpl(
			IRequestDelegateImpl urlEncoder) {
		RequestDelegateImpl.urlEncoder = urlEncoder;
	}

	protected static String httpUrlEncode(String s) {
		if (urlEncoder == null) {
			return s;
		}
		return urlEncoder.httpUrlEncode(s);
	}

	@Override
	public final int getMethod() {
		return this.method;
	}

	@Override
	public final String getHost() {
		return getHost(url);
	}

	protected static String getHost(String url) {
		try {
			// The authority includes any user info and port, and is null for a URI without one,
			// e.g. a relative path, which getURI then treats as empty.
			return URI.create(url).getAuthority();
		} catch (Exception e) {
			LogHandler.w("RequestDelegateImpl", "String getHost() Exception "
					+ e.getMessage());
			return "";
		}
	}

	@Override
	public final String getURI() {
		return getURI(url);
	}

	protected static String getURI(String url) {
		String requestURI = "";
		String hostStr = getHost(url);
		if (!TextUtils.isEmpty(hostStr)) {
			// For a URL whose authority is h:80 followed by /a?b=1, indexOf finds h:80 and the
			// substring after it gives /a?b=1.
			int hostIndex = url.indexOf(hostStr);
			if (hostIndex >= 0) {
				requestURI = url.substring(hostIndex + hostStr.length());
			}
		}
		return requestURI;
	}

	@Override
	public List<Header> getHeaders() {
		if (resource != null) {
			return this.resource.getHeader();
		}
		// Null, not an empty list, when no resource was given.
		return null;
	}

	@Override
	public final void setRequestHead(String key, String value) {
		
		// A Cookie header is split at the first '=', e.g. "sid=x=y" gives name sid and value x=y;
		// a value without '=' is stored as a name with a null value.
		if(key.compareToIgnoreCase("Cookie") == 0){
			int index = value.indexOf('=');
			if(index == -1){
				resource.setCookie(value, null);
			}else{
				 resource.setCookie(value.substring(0, index), value.substring(index+1));
			}
		}else{
			// Cookie is checked first, so only non-cookie headers can be stripped; a stripped
			// Authorization header is dropped without notice.
			if(stripAuthorization && "Authorization".equalsIgnoreCase(key)){
				return;
			}
			this.resource.addHeader(key, value);
		}
		
	}

}
