/*
 * Checks Check's two import tests: isMnemonic on word phrases and isKeystore on wallet-file JSON.
 */
package com.calranix.pay.worker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Wallet;
import org.web3j.protocol.ObjectMapperFactory;

import java.math.BigInteger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {

    @Test
    public void mnemonicMustUseListWordsInThreesButNeedNoChecksum() {
        // A checksum-valid twelve-word phrase passes.
        assertTrue(Check.isMnemonic("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"));
        // all list words, wrong checksum
        assertTrue(Check.isMnemonic("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon"));
        // A single word outside the list is enough to fail.
        assertFalse(Check.isMnemonic("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon bitcoinx"));
        // Eleven words fail, as the count must come in threes.
        assertFalse(Check.isMnemonic("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"));
    }

    @Test
    public void keystoreMustBeAVersion3WalletFile() throws Exception {
        // A light web3j wallet file from a fixed key, written with web3j's own mapper so the JSON
        // has the "version":3 text that replace() below targets.
        String keystore = ObjectMapperFactory.getObjectMapper().writeValueAsString(
                Wallet.createLight("secret", ECKeyPair.create(BigInteger.valueOf(0x1234567890abcdefL))));
        assertTrue(Check.isKeystore(keystore));

        // Malformed JSON returns false rather than throwing out of the test.
        assertFalse(Check.isKeystore("{\"crypto\": not json"));
        // The same file with only its version changed to 1 is refused.
        assertFalse(Check.isKeystore(keystore.replace("\"version\":3", "\"version\":1")));
        // An address and version 3 without the rest of the file are refused.
        assertFalse(Check.isKeystore("{\"address\":\"9858effd232b4033e47d90003d41ec34ecaeda94\",\"version\":3}"));
    }
}
