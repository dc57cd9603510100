/*
 * Extends the request delegate with access to the request's header list, as handed to the final
 * before-send handler.
 */
package com.jalsavex.smart.core.security;

import java.util.List;

import org.apache.http.Header;

public interface IExtendedRequestDelegate extends IRequestDelegate {
          
        List<Header> getHeaders();
        
}
