package com.belrerel.coin.api.ltc;

import com.google.common.collect.ImmutableList;
import com.calranix.bitcoinj.core.NetworkParameters;
import com.calranix.bitcoinj.crypto.ChildNumber;
import com.calranix.bitcoinj.wallet.DeterministicKeyChain;
import com.calranix.bitcoinj.wallet.DeterministicSeed;

/**
 * The account path is m/44'/2'/0' on main net, and m/44'/1'/0' when the network id is
 * "org.litcoin.test".
 */
class LtcKeyChain extends DeterministicKeyChain {
	private static final ImmutableList<ChildNumber> AUTHENTICATION_PATH =
            ImmutableList.of(ChildNumber.ZERO_HARDENED, ChildNumber.ONE, ChildNumber.ZERO);
	private static final ImmutableList<ChildNumber> RECEIVE_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(2, true), ChildNumber.ZERO_HARDENED);
	private static final ImmutableList<ChildNumber> TEST_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(1, true), ChildNumber.ZERO_HARDENED);
	private NetworkParameters params;

	LtcKeyChain(DeterministicSeed seed, NetworkParameters networkParameters) {
		super(seed, null, selectPath(networkParameters));
		this.params = networkParameters;
	}

	/**
	 * Static because it has to run inside the super() call, before any field is set.
	 */
	private static ImmutableList<ChildNumber> selectPath(NetworkParameters networkParameters) {
		if ("org.litcoin.test".equals(networkParameters.getId())) {
			return TEST_PATH;
		}
		return RECEIVE_PATH;
	}
}
