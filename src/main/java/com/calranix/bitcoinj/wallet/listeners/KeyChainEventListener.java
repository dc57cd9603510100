package com.calranix.bitcoinj.wallet.listeners;

import com.calranix.bitcoinj.core.ECKey;

import java.util.List;

public interface KeyChainEventListener {

    void onKeysAdded(List<ECKey> keys);
}
