/*
 * Sets, once per process, the factory NetworkClientOkImpl uses to make its connection objects;
 * each object opens a plain HttpURLConnection per URL. The double-checked singleton and the
 * synchronized init with its flag make repeated or concurrent init calls harmless.
 */
package com.calranix.network.frame.protocal.client;

import com.jalsavex.smart.network.INetworkClientOkImpl;
import com.jalsavex.smart.network.INetworkClientOkImplFactory;
import com.jalsavex.smart.network.NetworkClientOkImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client core of the network module: installs the connection source of NetworkClientOkImpl. It
 * must run before the first NetworkClientManager.instance(), whose default client takes its
 * connection source from the factory when it is built.
 */
public class XNetworkClientCore {

    /**
     * volatile so that a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile XNetworkClientCore sInstance;

    /**
     * Guarded by init's lock and set only after the factory is installed.
     */
    private boolean mInited;

    private XNetworkClientCore() {
    }

    public static XNetworkClientCore instance() {
        if (sInstance == null) {
            synchronized (XNetworkClientCore.class) {
                if (sInstance == null) {
                    sInstance = new XNetworkClientCore();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        if (mInited) {
            return;
        }
        NetworkClientOkImpl.setNetworkClientOkImplFactory(new INetworkClientOkImplFactory() {
            @Override
            public INetworkClientOkImpl newINetworkClientOkImpl() {
                return new UrlConnectionClient();
            }
        });
        mInited = true;
    }

    /**
     * Opens plain java.net connections; NetworkClientImpl sets the method, timeouts, headers and
     * the TLS settings on them.
     */
    private static class UrlConnectionClient implements INetworkClientOkImpl {
        @Override
        public HttpURLConnection createConnection(URL url) throws IOException {
            // For http and https URLs openConnection yields an HttpURLConnection; any other scheme
            // makes this cast throw ClassCastException.
            return (HttpURLConnection) url.openConnection();
        }
    }
}
