/*
 * Checks that the shared ChainClientApi instance derives known addresses from a fixed mnemonic for
 * three chains, that a freshly made Litecoin wallet rebuilds from its own words, and that Litecoin
 * parameters reject a Bitcoin address.
 */
package com.belrerel.coin.api;

import com.calranix.bitcoinj.params.LitecoinNetParams;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.AddressFormatException;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.wallet.Wallet;
import org.junit.Test;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;

import static org.junit.Assert.assertEquals;

/**
 * BIP39 "abandon ... about" (no passphrase) against the published BIP44 first receive addresses.
 */
public class ChainClientApiTest {

    private static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    @Test
    public void importedWalletsDeriveTheBip44FirstReceiveAddresses() throws Exception {
        ChainClientApi api = ChainClientApi.getInstace();

        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA",
                api.importWalletBtc(MNEMONIC, MainNetParams.get()).currentReceiveAddress().toBase58());
        assertEquals("LUWPbpM43E2p7ZSh8cyTBEkvpHmr3cB8Ez",
                api.importWalletLtc(MNEMONIC, LitecoinNetParams.get()).currentReceiveAddress().toBase58());

        // For Ethereum the wallet's key is turned into web3j credentials, since that address comes
        // from the private key rather than from toBase58.
        Wallet eth = api.importWalletEth(MNEMONIC);
        DeterministicKey key = eth.currentReceiveKey();
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94",
                Credentials.create(ECKeyPair.create(key.getPrivKey())).getAddress());
        // the Ethereum chain hands out its one key on every request
        assertEquals(key, eth.freshReceiveKey());
    }

    @Test
    public void newWalletIsRebuiltFromItsMnemonic() throws Exception {
        ChainClientApi api = ChainClientApi.getInstace();
        Wallet created = api.newWalletLtc(LitecoinNetParams.get());
        // The seed's words are joined with single spaces, the same form as the mnemonic imported
        // above.
        String mnemonic = String.join(" ", created.getKeyChainSeed().getMnemonicCode());

        // Equal first receive addresses show that the import rebuilt the same key chain.
        assertEquals(created.currentReceiveAddress(), api.importWalletLtc(mnemonic, LitecoinNetParams.get()).currentReceiveAddress());
    }

    @Test(expected = AddressFormatException.class)
    public void litecoinParamsRefuseBitcoinAddresses() {
        // Base58 decoding with Litecoin parameters throws because the address's version byte
        // belongs to Bitcoin's main network.
        Address.fromBase58(LitecoinNetParams.get(), "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA");
    }
}
