/*
 * A checked IOException that also carries the HTTP response code and extra server text. Both are
 * filled in by setters after construction, so responseCode stays 0 and extendMessage stays null
 * until they are set.
 */
package com.jalsavex.smart.datatransfer.exception;

import java.io.IOException;

/**
 * 获取下载流失败时的异常，附带响应码和服务端的说明
 */
public class SelfIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private int responseCode;
	private String extendMessage;

	public SelfIOException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getExtendMessage() {
		return extendMessage;
	}

	public void setExtendMessage(String extendMessage) {
		this.extendMessage = extendMessage;
	}
}
