/*
 * Declares the request view given to handlers: method code, host, path and a header setter.
 */
package com.jalsavex.smart.core.security;

public interface IRequestDelegate {
       
        int getMethod();

        String getHost();

        String getURI();
        
        void setRequestHead(String key, String value);
}
