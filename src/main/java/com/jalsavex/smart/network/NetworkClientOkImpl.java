/*
 * Routes connection creation through a delegate obtained from a globally registered factory,
 * instead of the URL's own handler. The factory is static and is read once in each constructor. It
 * must therefore be set before clients are built, because clients created earlier keep a null
 * delegate.
 */
package com.jalsavex.smart.network;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class NetworkClientOkImpl extends NetworkClientImpl {
    private static String TAG = "NetworkClientOkImpl";
    /**
     * Shared by all instances; replacing it does not change the delegate of clients that already
     * exist.
     */
    private static INetworkClientOkImplFactory clientFactory;
    private INetworkClientOkImpl delegate;

    public NetworkClientOkImpl(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(sslSocketFactory, hostnameVerifier);
        if (clientFactory != null) {
            delegate = clientFactory.newINetworkClientOkImpl();
        } else {
            Logger.e(TAG, "sNetworkClientOkImplFactory is null");
        }
    }

    public static void setNetworkClientOkImplFactory(INetworkClientOkImplFactory factory) {
        clientFactory = factory;
    }

    public NetworkClientOkImpl() {
        this(null, null);
    }


    /**
     * 替换了HttpUrlConnection
     * 使用注入的INetworkClientOkImpl创建连接
     *
     */
    @Override
    protected HttpURLConnection openConnection(URL url) throws IOException {
        if (delegate != null) {
            return delegate.createConnection(url);
        }
        Logger.e(TAG, "sNetworkClientOkImplFactory.newINetworkClientOkImpl() is null");
        // With no delegate this returns null instead of a connection.
        return null;
    }
}
