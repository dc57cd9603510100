/*
 * Puts an access-ordered LinkedHashMap behind synchronized methods that share the instance lock.
 * The map evicts entries by itself on insert through removeEldestEntry.
 */
package com.jalsavex.smart.network.dns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 线程安全的LRU内存缓存，超过maxSize时淘汰最久未访问的项
 */
public class MemoryCache<K, V> {

    private final LinkedHashMap<K, V> map;

    public MemoryCache(int initialCapacity, final int maxSize) {
        // The third argument, true, makes the order follow access, so get moves an entry to the
        // newest end. That is also why get is synchronized: it changes the map.
        map = new LinkedHashMap<K, V>(initialCapacity, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put. With maxSize 2: put a, put b, get a, then put c evicts
                // b.
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }
}
