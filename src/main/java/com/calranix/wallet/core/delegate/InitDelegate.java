/*
 * Contract for setup work that the wallet data registry runs when asked.
 */
package com.calranix.wallet.core.delegate;

public interface InitDelegate {
    void init();
}
