package com.calranix.pay.worker;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.bitcoinj.crypto.MnemonicCode;
import com.calranix.web3j.crypto.WalletUtils;

import java.util.Arrays;

public class Check {
	
	/**
	 * Null counts as not too long; the limit is 20 characters, so a length of 21 is the first one
	 * rejected.
	 */
	public static boolean isNicknameTooLong(String nickname) {
		return nickname != null && nickname.length() > 20;
	}

	public static boolean isMnemonic(String mnemonic) {
		//单词之间以单个空格分隔
		try {
			// Words are split on single spaces, so runs of spaces leave empty entries in the list.
			// A null mnemonic throws here and also ends as false.
			String[] words = mnemonic.trim().split(" ");
			MnemonicCode.INSTANCE.checkNoChecksum(Arrays.asList(words));
			return true;
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}

	public static boolean isKeystore(String keystore) {
		try {
			WalletUtils.checkKeystore(keystore);
			return true;
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}

}
