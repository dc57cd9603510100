/*
 * Builds bitcoinj Wallet objects for Bitcoin, Litecoin and Ethereum, either on a newly generated
 * seed or from a mnemonic. Each wallet wraps its seed in a coin-specific KeyChainGroup whose HD
 * chain decides the derivation path. Each method makes a Context for the chosen network current on
 * the calling thread before any wallet is constructed. One shared instance, reached through
 * getInstace, also holds secp256k1 curve parameters.
 */
package com.belrerel.coin.api;

import com.belrerel.coin.api.btc.BitcoinKeyChainGroup;
import com.belrerel.coin.api.eth.EthKeyChainGroup;
import com.belrerel.coin.api.ltc.LtcKeyChainGroup;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.UnreadableWalletException;
import org.bitcoinj.wallet.Wallet;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.params.ECDomainParameters;

public class ChainClientApi {

	private static ChainClientApi instance;

	/**
	 * secp256k1 domain parameters (curve, generator G, order N, cofactor H), built once when the
	 * single instance is created.
	 */
	public ECDomainParameters CURVE;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ChainClientApi getInstace() {
		if (instance == null) {
			instance = new ChainClientApi();
		}
		return instance;
	}

	private ChainClientApi() {
		X9ECParameters params = SECNamedCurves.getByName("secp256k1");
		CURVE = new ECDomainParameters(params.getCurve(), params.getG(), params.getN(), params.getH());
	}

	public Wallet newWalletBtc(NetworkParameters netWorkParameters) {
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		// This first wallet only generates a random seed. It is replaced below by a wallet on the
		// same seed but with the Bitcoin key chain group, so its keys follow the path chosen in
		// BitcoinKeyChain.
		Wallet wallet = new Wallet(netWorkParameters);
		DeterministicSeed deterministicSeed = wallet.getKeyChainSeed();

		BitcoinKeyChainGroup keyChainGroup = new BitcoinKeyChainGroup(netWorkParameters, deterministicSeed);
		wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;

	}

	public Wallet importWalletBtc(String mnemonic, NetworkParameters netWorkParameters) throws UnreadableWalletException {
		// DeterministicSeed takes its creation time in seconds since the epoch, hence the division
		// of the millisecond clock.
		long creationTime = System.currentTimeMillis() / 1000;
		// With null seed bytes, DeterministicSeed derives the seed from the mnemonic words. Its
		// constructor declares UnreadableWalletException, which this method passes on to the
		// caller.
		final DeterministicSeed deterministicSeed = new DeterministicSeed(mnemonic, null, "", creationTime);
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		BitcoinKeyChainGroup keyChainGroup = new BitcoinKeyChainGroup(netWorkParameters, deterministicSeed);
		Wallet wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;
	}

	public Wallet newWalletLtc(NetworkParameters netWorkParameters) {
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		// Same seed-then-rebuild sequence as newWalletBtc, but the Litecoin group makes
		// LtcKeyChain pick the path.
		Wallet wallet = new Wallet(netWorkParameters);
		DeterministicSeed deterministicSeed = wallet.getKeyChainSeed();

		LtcKeyChainGroup keyChainGroup = new LtcKeyChainGroup(netWorkParameters, deterministicSeed);
		wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;

	}

	public Wallet importWalletLtc(String mnemonic, NetworkParameters netWorkParameters) throws UnreadableWalletException {
		long creationTime = System.currentTimeMillis() / 1000;
		// Same as importWalletBtc except that the key chain group is the Litecoin one.
		final DeterministicSeed deterministicSeed = new DeterministicSeed(mnemonic, null, "", creationTime);
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		LtcKeyChainGroup keyChainGroup = new LtcKeyChainGroup(netWorkParameters, deterministicSeed);
		Wallet wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;
	}

	public Wallet newWalletEth() {
		// Bitcoin main-net parameters are used here with no caller choice; the fixed paths in
		// EthKeyChain decide which keys are handed out.
		MainNetParams netWorkParameters = MainNetParams.get();
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		Wallet wallet = new Wallet(netWorkParameters);
		DeterministicSeed deterministicSeed = wallet.getKeyChainSeed();

		EthKeyChainGroup keyChainGroup = new EthKeyChainGroup(netWorkParameters, deterministicSeed);
		wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;

	}

	public Wallet importWalletEth(String mnemonic) throws UnreadableWalletException {
		long creationTime = System.currentTimeMillis() / 1000;
		// As in newWalletEth, the network is fixed, so the mnemonic alone decides the keys.
		MainNetParams netWorkParameters = MainNetParams.get();
		final DeterministicSeed deterministicSeed = new DeterministicSeed(mnemonic, null, "", creationTime);
		Context.propagate(new Context(netWorkParameters)); // bitcoinj binds a thread to one network's context
		EthKeyChainGroup keyChainGroup = new EthKeyChainGroup(netWorkParameters, deterministicSeed);
		Wallet wallet = new Wallet(netWorkParameters, keyChainGroup);
		return wallet;
	}
}
