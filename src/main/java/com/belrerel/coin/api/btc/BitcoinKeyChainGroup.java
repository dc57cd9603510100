package com.belrerel.coin.api.btc;

import com.calranix.bitcoinj.core.NetworkParameters;
import com.calranix.bitcoinj.wallet.DeterministicSeed;
import com.calranix.bitcoinj.wallet.KeyChainGroup;

public class BitcoinKeyChainGroup extends KeyChainGroup {

	/**
	 * Activating the Bitcoin chain makes fresh keys come from its coin-specific path.
	 */
	public BitcoinKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new BitcoinKeyChain(seed, params));
	}

}
