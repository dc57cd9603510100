/*
 * Key chain group whose active HD chain is an LtcKeyChain on the given seed and network.
 */
package com.belrerel.coin.api.ltc;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.KeyChainGroup;

public class LtcKeyChainGroup extends KeyChainGroup {

	public LtcKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new LtcKeyChain(seed, params));
	}

}
