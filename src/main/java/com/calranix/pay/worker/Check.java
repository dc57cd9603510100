/*
 * Static checks on user input: a nickname length limit, a mnemonic phrase and a keystore JSON
 * string. The mnemonic and keystore checks catch every exception, log it and return false instead
 * of throwing.
 */
package com.calranix.pay.worker;

import com.jalsavex.smart.commons.util.logger.Logger;
import org.bitcoinj.crypto.MnemonicCode;
import org.bitcoinj.crypto.MnemonicException;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.WalletFile;
import org.web3j.protocol.ObjectMapperFactory;

import java.util.Arrays;

public class Check {
	
	/**
	 * True only for a non-null nickname longer than 20 characters, so null counts as not too long.
	 */
	public static boolean isNicknameTooLong(String nickname) {
		return nickname != null && nickname.length() > 20;
	}

	public static boolean isMnemonic(String mnemonic) {
		//单词之间以单个空格分隔
		try {
			// A null mnemonic throws here and so yields false. Words must be split by single
			// spaces, because a double space leaves an empty word that fails the word-list check.
			String[] words = mnemonic.trim().split(" ");
			try {
				MnemonicCode.INSTANCE.toEntropy(Arrays.asList(words)); // length and words must hold, the checksum need not
			} catch (MnemonicException.MnemonicChecksumException ignored) {
			}
			return true;
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}

	public static boolean isKeystore(String keystore) {
		try {
			WalletFile walletFile = ObjectMapperFactory.getObjectMapper().readValue(keystore, WalletFile.class);
			// Accepts only version 3 files with a crypto section using aes-128-ctr. The
			// CipherException thrown here is caught below like any parse error.
			if (walletFile.getVersion() != 3 || walletFile.getCrypto() == null || !"aes-128-ctr".equals(walletFile.getCrypto().getCipher())) {
				throw new CipherException("unsupported keystore");
			}
			return true;
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}

}
