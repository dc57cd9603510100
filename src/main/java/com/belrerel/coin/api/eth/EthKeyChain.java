/*
 * Deterministic key chain that hands out one key per purpose from a fixed absolute path, not from
 * the parent's account path. Authentication uses m/0'/1/0 and receiving uses m/44'/60'/0'/0/0.
 */
package com.belrerel.coin.api.eth;

import com.google.common.collect.ImmutableList;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.wallet.DeterministicKeyChain;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.KeyChain;

import java.util.ArrayList;
import java.util.List;

class EthKeyChain extends DeterministicKeyChain {
	private static final ImmutableList<ChildNumber> AUTHENTICATION_PATH =
            ImmutableList.of(ChildNumber.ZERO_HARDENED, ChildNumber.ONE, ChildNumber.ZERO);
	private static final ImmutableList<ChildNumber> RECEIVE_PATH =
            ImmutableList.of(new ChildNumber(44, true), new ChildNumber(60, true), ChildNumber.ZERO_HARDENED,
                    ChildNumber.ZERO, ChildNumber.ZERO);

	EthKeyChain(DeterministicSeed seed) {
		super(seed);
	}

	/**
	 * numberOfKeys is not read, and the list holds exactly one key, so repeated calls for a
	 * purpose return the key at the same path. Passing true lets getKeyByPath derive the key on
	 * first use. Change, refund and any other purpose throw.
	 */
	@Override
	public List<DeterministicKey> getKeys(KeyChain.KeyPurpose purpose, int numberOfKeys) {
		List<DeterministicKey> keys = new ArrayList<>(1);
		DeterministicKey dk;
		switch (purpose) {
		case AUTHENTICATION:
			dk = getKeyByPath(AUTHENTICATION_PATH, true);
			break;
		case RECEIVE_FUNDS:
			dk = getKeyByPath(RECEIVE_PATH, true);
			break;
		default:
			throw new RuntimeException("unsupported keypurpose");
		}
		keys.add(dk);
		return keys;
	}

}
