/*
 * Declares a check that cancels the request in SecurityDelegate.doIntercept when it returns true
 * and its name is enabled.
 */
package com.jalsavex.smart.core.security;

public  interface SendInterceptor{
        
        boolean intercept();
}
