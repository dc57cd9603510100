package com.belrerel.coin.api.eth;

import com.calranix.bitcoinj.core.NetworkParameters;
import com.calranix.bitcoinj.wallet.DeterministicSeed;
import com.calranix.bitcoinj.wallet.KeyChainGroup;

public class EthKeyChainGroup extends KeyChainGroup {

	/**
	 * Activating this chain makes every receive key the single fixed Ethereum key.
	 */
	public EthKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new EthKeyChain(seed));
	}

}
