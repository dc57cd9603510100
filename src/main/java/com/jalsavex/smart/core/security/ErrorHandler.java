/*
 * Declares an error hook; returning HANDLE_METHOD_CONTINUE ends SecurityDelegate.handleError at
 * once, and any other value passes to the next handler.
 */
package com.jalsavex.smart.core.security;

import com.jalsavex.smart.core.restful.ResourceException;

public interface ErrorHandler {
    int HANDLE_METHOD_NONE = 0;
    int HANDLE_METHOD_CONTINUE = 1;
    int handle(IRequestDelegate request, ResourceException exception);
}
