/*
 * Callback contract for receiving a list of newly added EC keys.
 */
package com.calranix.bitcoinj.wallet.listeners;

import org.bitcoinj.core.ECKey;

import java.util.List;

public interface KeyChainEventListener {

    void onKeysAdded(List<ECKey> keys);
}
