package com.belrerel.coin.api.ltc;

import com.calranix.bitcoinj.core.NetworkParameters;
import com.calranix.bitcoinj.wallet.DeterministicSeed;
import com.calranix.bitcoinj.wallet.KeyChainGroup;

public class LtcKeyChainGroup extends KeyChainGroup {

	/**
	 * Activating the Litecoin chain makes fresh keys come from its coin-specific path.
	 */
	public LtcKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new LtcKeyChain(seed, params));
	}

}
