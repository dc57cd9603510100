/*
 * Deterministic key chain for Bitcoin. Its account path is m/44'/0'/0', or m/44'/1'/0' when the
 * network id is "org.bitcoin.test". The parent constructor reads the path before this subclass's
 * fields are set, so the chosen path passes through a per-thread slot that the super argument
 * fills and the constructor then clears.
 */
package com.belrerel.coin.api.btc;

import com.google.common.collect.ImmutableList;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.wallet.DeterministicKeyChain;
import org.bitcoinj.wallet.DeterministicSeed;

class BitcoinKeyChain extends DeterministicKeyChain {
	private static final ImmutableList<ChildNumber> AUTHENTICATION_PATH =
            ImmutableList.of(ChildNumber.ZERO_HARDENED, ChildNumber.ONE, ChildNumber.ZERO);
	private static final ImmutableList<ChildNumber> RECEIVE_PATH =
            ImmutableList.of(new ChildNumber(44, true), ChildNumber.ZERO_HARDENED, ChildNumber.ZERO_HARDENED);
	private static final ImmutableList<ChildNumber> TEST_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(1, true), ChildNumber.ZERO_HARDENED);
	private NetworkParameters params;
	// bitcoinj 0.14 takes the account path from getAccountPath(), which super() already calls
	private static final ThreadLocal<ImmutableList<ChildNumber>> PATH_IN_SUPER = new ThreadLocal<>();
	/**
	 * Null while the parent constructor runs; set right after it returns and used by later
	 * getAccountPath calls.
	 */
	private final ImmutableList<ChildNumber> accountPath;

	BitcoinKeyChain(DeterministicSeed seed, NetworkParameters networkParameters) {
		// withPath runs while the argument is evaluated, so the path is already in the
		// thread-local when the parent constructor starts.
		super(withPath(seed, selectPath(networkParameters)));
		this.accountPath = PATH_IN_SUPER.get();
		// Removing the entry keeps the next chain built on this thread from picking up a stale
		// path.
		PATH_IN_SUPER.remove();
		this.params = networkParameters;
	}

	private static ImmutableList<ChildNumber> selectPath(NetworkParameters networkParameters) {
		// Any id other than this exact string, regtest included, gets the main-net path.
		if ("org.bitcoin.test".equals(networkParameters.getId())) {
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
		// The thread-local fallback is reached only during construction, while the final field is
		// still null.
		return accountPath != null ? accountPath : PATH_IN_SUPER.get();
	}
}
