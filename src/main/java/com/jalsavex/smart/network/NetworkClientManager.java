/*
 * Hands out NetworkClientOkImpl instances. Requests without extension info share one default
 * client. Each distinct HttpExtendInfo, as judged by its equals and hashCode, gets its own cached
 * client. The manager is a lazily created, process-wide singleton.
 */
package com.jalsavex.smart.network;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.HashMap;

/**
 * 用于管理NetworkClient对象，缓存每种不同类的NetworkClient，如果HttpExtendInfo为空
 * 则使用defaultClient.
 *
 */
public final class NetworkClientManager {

    private HashMap<HttpExtendInfo, NetworkClientOkImpl> clientCache = new HashMap<HttpExtendInfo, NetworkClientOkImpl>();
    private NetworkClientOkImpl defaultClient = null;
    /**
     * volatile lets the double-checked initialization in instance() publish a fully constructed
     * manager to other threads.
     */
    private static volatile NetworkClientManager singleton = null;

    private NetworkClientManager() {
        // Built when the singleton is first requested, so the delegate factory must be registered
        // before then for the default client to get a delegate.
        defaultClient = new NetworkClientOkImpl();
    }

    /**
     * 获取NetworkClientManager的单例
     *
     * @return 单例对象
     */
    public static NetworkClientManager instance() {
        if (singleton == null) {
            synchronized (NetworkClientManager.class) {
                if (singleton == null) {
                    singleton = new NetworkClientManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 根据extendInfo获取对应的NetworkClientOkImpl
     * 先从缓存池中获得,若缓存池中不存在,则创建新的对象存入缓存池中
     *
     * @param extendInfo HttpExtendInfo实例
     * @return 不同extendInfo对应的NetworkOkClient对象
     */
    public NetworkClientOkImpl getNetworkClient(HttpExtendInfo extendInfo) {
        if (extendInfo == null) {
            return defaultClient;
        }

        NetworkClientOkImpl client = clientCache.get(extendInfo);
        if (client == null) {
            client = new NetworkClientOkImpl(extendInfo.getSslSocketFactory(), extendInfo.getHostnameVerifier());
            // On a cache miss, a client is built from the info's factory and verifier and kept for
            // later lookups with an equal key.
            clientCache.put(extendInfo, client);
            Logger.i("NetworkClientManager", "创建了一个新的NetworkClientOkImpl--------------------");
        }
        return client;
    }

}
