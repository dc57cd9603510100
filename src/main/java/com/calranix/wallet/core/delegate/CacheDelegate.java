/*
 * Contract for loading a cached data set and for clearing it again.
 */
package com.calranix.wallet.core.delegate;

public interface CacheDelegate {
    void load();

    void clear();
}
