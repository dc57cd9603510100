/*
 * Process-wide cache of resolved host addresses with absolute expiry times. A lazily created
 * singleton wraps a MemoryCache keyed by host name. Lookup writes an entry after each successful
 * query, and DnsOptimizer reads before asking any server, with expired entries dropped when read.
 */
package com.jalsavex.smart.network.dns;

import java.net.InetAddress;

public final class DnsCacheManager {

    public interface readCache {
        public MemoryCache<String, HostEntity> read();
    }

    // HostEntity Model
    public class HostEntity {
        public long expireTime = 0;
        public InetAddress[] address = null;
        public String networkFlag ="";

        /**
         * expireTime is a wall-clock millisecond instant, so the default 0 makes a fresh entity
         * already invalid.
         */
        public boolean isValid() {
            if (System.currentTimeMillis() < expireTime) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Host解析结果缓存设置
     */
    private final int cacheCapacity = 8;
    private final int maxCacheSize = 32;
    private MemoryCache<String, HostEntity> hostCache;

    // 单例属性
    private volatile static DnsCacheManager instance;

    private DnsCacheManager() {
        hostCache = new MemoryCache<String, HostEntity>(cacheCapacity, maxCacheSize);
    }

    /**
     * 单例方法
     *
     * @return 唯一实例
     */
    public static DnsCacheManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see only a fully built
        // instance.
        if (null == instance) {
            synchronized (DnsCacheManager.class) {
                if (null == instance) {
                    instance = new DnsCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据host获取缓存中的解析结果
     *
     * @param host 待查找的Host值
     * @return 解析到的IP数值
     */
    public InetAddress[] getCacheItemByHost(String host) {
        InetAddress[] hostArray = null;

        HostEntity entity = hostCache.get(host);
        if (entity != null) {
            if (entity.isValid()) {
                hostArray = (InetAddress[]) entity.address;
            } else {
                // Stale entries are removed on read, so a miss and an expiry both yield null.
                hostCache.remove(host);
            }
        }

        return hostArray;
    }

    /**
     * 添加或更新一个Host解析结果缓存
     *
     * @param host   待新增或更新的Host值
     * @param newIps 解析的IP结果
     * @param newTtl 解析结果的过期时间
     */
    public void addCache(String host, InetAddress[] newIps, long newTtl) {
        HostEntity entity = new HostEntity();
        // Stored unchanged as the deadline, so callers must pass an absolute currentTimeMillis
        // instant, not a duration.
        entity.expireTime = newTtl;
        entity.address = newIps;

        if (hostCache.containsKey(host)) {
            hostCache.remove(host);
        }
        hostCache.put(host, entity);
    }
}
