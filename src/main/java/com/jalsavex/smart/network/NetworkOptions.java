/*
 * Process-wide holder for the URL converter that NetworkClientImpl consults for http requests with
 * optimizeDns on.
 */
package com.jalsavex.smart.network;

import com.jalsavex.smart.network.base.UrlConverter;

public class NetworkOptions {

    private static UrlConverter urlConverter;

    public static void setUrlConverter(UrlConverter converter) {
        urlConverter = converter;
    }

    public static UrlConverter getUrlConverter() {
        return urlConverter;
    }
}
