/*
 * Checked exception that carries only a detail message.
 */
package com.jalsavex.smart.datatransfer.exception;

public class DuplicateTaskException extends Exception {

	public DuplicateTaskException(String detailMessage) {
		super(detailMessage);
	}

}
