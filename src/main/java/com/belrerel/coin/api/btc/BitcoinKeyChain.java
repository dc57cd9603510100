package com.belrerel.coin.api.btc;

import com.google.common.collect.ImmutableList;
import com.calranix.bitcoinj.core.NetworkParameters;
import com.calranix.bitcoinj.crypto.ChildNumber;
import com.calranix.bitcoinj.wallet.DeterministicKeyChain;
import com.calranix.bitcoinj.wallet.DeterministicSeed;

/**
 * The account path is m/44'/0'/0' on main net, and m/44'/1'/0' when the network id is
 * "org.bitcoin.test".
 */
class BitcoinKeyChain extends DeterministicKeyChain {
	private static final ImmutableList<ChildNumber> AUTHENTICATION_PATH =
            ImmutableList.of(ChildNumber.ZERO_HARDENED, ChildNumber.ONE, ChildNumber.ZERO);
	private static final ImmutableList<ChildNumber> RECEIVE_PATH =
            ImmutableList.of(new ChildNumber(44, true), ChildNumber.ZERO_HARDENED, ChildNumber.ZERO_HARDENED);
	private static final ImmutableList<ChildNumber> TEST_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(1, true), ChildNumber.ZERO_HARDENED);
	private NetworkParameters params;

	BitcoinKeyChain(DeterministicSeed seed, NetworkParameters networkParameters) {
		super(seed, selectPath(networkParameters));
		this.params = networkParameters;
	}

	/**
	 * Static because it has to run inside the super() call, before any field is set.
	 */
	private static ImmutableList<ChildNumber> selectPath(NetworkParameters networkParameters) {
		if ("org.bitcoin.test".equals(networkParameters.getId())) {
			return TEST_PATH;
		}
		return RECEIVE_PATH;
	}
}
