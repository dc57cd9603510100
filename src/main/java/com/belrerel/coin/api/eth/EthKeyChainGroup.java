/*
 * Key chain group holding one EthKeyChain on the given seed as its active HD chain; the network
 * parameters are not passed to the chain.
 */
package com.belrerel.coin.api.eth;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.KeyChainGroup;

public class EthKeyChainGroup extends KeyChainGroup {

	public EthKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new EthKeyChain(seed));
	}

}
