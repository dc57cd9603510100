/*
 * A process-wide registry that passes init, load and clear requests on to callbacks registered
 * with it. It keeps at most one callback per concrete class, stored in a weak map keyed by that
 * class. Each fan-out method walks its map while holding that map's lock, so a registration from
 * another thread waits until the walk ends. Callbacks run in the map's iteration order, which is
 * unspecified.
 */
package com.calranix.wallet.core.delegate;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.WeakHashMap;

/**
 * A single-constant enum gives one shared instance, and the JVM creates it safely on first use.
 */
public enum MBRWalletDataDelegate {
    INSTANCE;

    /**
     * The key is the callback's runtime class, not the instance, so two objects of the same class
     * compete for one slot.
     */
    private WeakHashMap<Class<?>, InitDelegate> mInitDelegates = new WeakHashMap<>();
    private WeakHashMap<Class<?>, CacheDelegate> mCacheDelegates = new WeakHashMap<>();

    public void init() {
        // The try wraps the whole loop, so the first callback that throws is logged and the
        // callbacks after it are skipped for this call.
        try {
            synchronized (mInitDelegates) {
                // A callback must not register from inside init(): the lock is reentrant on the
                // same thread, so the map would change during this walk.
                for (Class<?> cls : mInitDelegates.keySet()) {
                    InitDelegate delegate = mInitDelegates.get(cls);
                    if (delegate != null) {
                        delegate.init();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void registerWalletInitDelegate(InitDelegate initDelegate) {
        if (null == initDelegate) {
            return;
        }

        synchronized (mInitDelegates) {
            Class<?> cls = initDelegate.getClass();

            // The first registration wins; a later object of the same class is ignored and does
            // not replace the one already held.
            if (mInitDelegates.containsKey(cls)) {
                return;
            }

            mInitDelegates.put(cls, initDelegate);
        }
    }

    public void registerWalletCacheDelegate(CacheDelegate cacheDelegate) {
        if (null == cacheDelegate) {
            return;
        }

        synchronized (mCacheDelegates) {
            Class<?> cls = cacheDelegate.getClass();
            if (mCacheDelegates.containsKey(cls)) {
                return;
            }
            mCacheDelegates.put(cls, cacheDelegate);
        }
    }

    /**
     * Unlike init(), this method catches nothing, so a callback's exception reaches the caller and
     * the callbacks after it do not run.
     */
    public void loadCache() {
        synchronized (mCacheDelegates) {
            for (Class<?> cls : mCacheDelegates.keySet()) {
                CacheDelegate cacheDelegate = mCacheDelegates.get(cls);
                if (null != cacheDelegate) {
                    cacheDelegate.load();
                }
            }
        }
    }

    public void clearCache() {
        synchronized (mCacheDelegates) {
            for (Class<?> cls : mCacheDelegates.keySet()) {
                CacheDelegate cacheDelegate = mCacheDelegates.get(cls);
                if (null != cacheDelegate) {
                    cacheDelegate.clear();
                }
            }
        }
    }
}
