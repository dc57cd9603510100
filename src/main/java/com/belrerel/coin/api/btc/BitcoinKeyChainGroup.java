/*
 * Key chain group whose HD chain is a BitcoinKeyChain on the given seed, made active so the wallet
 * draws its keys from it.
 */
package com.belrerel.coin.api.btc;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.KeyChainGroup;

public class BitcoinKeyChainGroup extends KeyChainGroup {

	public BitcoinKeyChainGroup(NetworkParameters params, DeterministicSeed seed) {
		super(params);
		addAndActivateHDChain(new BitcoinKeyChain(seed, params));
	}

}
