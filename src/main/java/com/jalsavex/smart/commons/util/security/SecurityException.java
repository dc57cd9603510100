/*
 * Checked exception thrown by the RSA helpers; it carries only a message string.
 */
package com.jalsavex.smart.commons.util.security;

public class SecurityException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }
}
