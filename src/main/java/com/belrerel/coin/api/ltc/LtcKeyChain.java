/*
 * Deterministic key chain for Litecoin. Its account path is m/44'/2'/0', or m/44'/1'/0' when the
 * network id equals "org.litcoin.test". The parent constructor reads getAccountPath() before this
 * subclass's fields exist, so the path travels through a per-thread slot that the super argument
 * fills and the constructor clears.
 */
package com.belrerel.coin.api.ltc;

import com.google.common.collect.ImmutableList;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.wallet.DeterministicKeyChain;
import org.bitcoinj.wallet.DeterministicSeed;

class LtcKeyChain extends DeterministicKeyChain {
	private static final ImmutableList<ChildNumber> AUTHENTICATION_PATH =
            ImmutableList.of(ChildNumber.ZERO_HARDENED, ChildNumber.ONE, ChildNumber.ZERO);
	private static final ImmutableList<ChildNumber> RECEIVE_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(2, true), ChildNumber.ZERO_HARDENED);
	private static final ImmutableList<ChildNumber> TEST_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(1, true), ChildNumber.ZERO_HARDENED);
	private NetworkParameters params;
	// bitcoinj 0.14 takes the account path from getAccountPath(), which super() already calls
	private static final ThreadLocal<ImmutableList<ChildNumber>> PATH_IN_SUPER = new ThreadLocal<>();
	/**
	 * Null during the parent constructor; afterwards it answers every getAccountPath call.
	 */
	private final ImmutableList<ChildNumber> accountPath;

	LtcKeyChain(DeterministicSeed seed, NetworkParameters networkParameters) {
		// withPath stores the path before the parent constructor runs and hands the seed through
		// unchanged.
		super(withPath(seed, selectPath(networkParameters)), null);
		this.accountPath = PATH_IN_SUPER.get();
		// Clearing the slot stops a later chain on this thread from seeing this path.
		PATH_IN_SUPER.remove();
		this.params = networkParameters;
	}

	private static ImmutableList<ChildNumber> selectPath(NetworkParameters networkParameters) {
		// Only this exact id selects the test path; any other id gets the main-net path.
		if ("org.litcoin.test".equals(networkParameters.getId())) {
			return TEST_PATH;
		}
		return RECEIVE_PATH;
	}

	private static DeterministicSeed withPath(DeterministicSeed seed, ImmutableList<ChildNumber> path) {
		PATH_IN_SUPER.set(path);
		return seed;
	}

	@Override
	protected ImmutableList<ChildNumber> getAccountPath() {
		return accountPath != null ? accountPath : PATH_IN_SUPER.get();
	}
}
