/*
 * Static checks for wallet input: mnemonic phrases, keystore JSON, account names, passwords and
 * password reminders. Each check method tests for an empty value first and then for format,
 * throwing the matching factory error at the first failure. The is and has helpers return booleans
 * that the check methods use and that callers can also use directly.
 */
package com.calranix.wallet.core.service;

import android.text.TextUtils;

import org.bitcoinj.crypto.MnemonicCode;
import org.bitcoinj.crypto.MnemonicException;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.WalletFile;
import org.web3j.protocol.ObjectMapperFactory;

import java.util.Arrays;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StringUtils;

public class MBRWalletValidator {

    public static void checkMnemonic(String mnemonic) throws MBRWalletException {
        if (TextUtils.isEmpty(mnemonic)) {
            throw MBRWalletExceptionFactory.mnemonicEmptyError();
        }

        if (!isMnemonic(mnemonic)) {
            throw MBRWalletExceptionFactory.mnemonicError();
        }
    }

    public static void checkKeystore(String keystore) throws MBRWalletException {
        if (TextUtils.isEmpty(keystore)) {
            throw MBRWalletExceptionFactory.keystoreEmptyError();
        }

        if (!isKeystore(keystore)) {
            throw MBRWalletExceptionFactory.keystoreError();
        }
    }

    public static void checkAccountName(String accountName) throws MBRWalletException {
        if (TextUtils.isEmpty(accountName)) {
            throw MBRWalletExceptionFactory.accountNameEmptyError();
        }
    }

    /**
     * Tests run in order: empty, then shorter than 8, then longer than 50, then character types.
     * For example, "abc" fails as too short before its format is looked at. It returns true or
     * throws; it never returns false.
     */
    public static boolean checkPassword(String password) throws MBRWalletException {
        if (TextUtils.isEmpty(password)) {
            throw MBRWalletExceptionFactory.passwordEmptyError();
        }

        if (isPasswordTooShort(password)) {
            throw MBRWalletExceptionFactory.passwordShortError();
        }

        if (isPasswordTooLong(password)) {
            throw MBRWalletExceptionFactory.passwordLongError();
        }

        if (!hasRequiredCharTypes(password)) {
            throw MBRWalletExceptionFactory.passwordFormatError();
        }

        return true;
    }

    public static void checkPasswordReminder(String password, String reminder) throws MBRWalletException {
        if (TextUtils.isEmpty(reminder)) {
            throw MBRWalletExceptionFactory.pwdReminderEmpryError();
        }

        if (reminder.equals(password)) {
            throw MBRWalletExceptionFactory.pwdReminderSameToPwdError();
        }

        // Reminders longer than 100 characters are rejected. One with exactly 100 is accepted.
        if (reminder.length() > 100) {
            throw MBRWalletExceptionFactory.pwdReminderLongError();
        }
    }

    public static boolean isMnemonic(String mnemonic) {
        try {
            // Splitting on a single space means double spaces produce an empty token. toEntropy
            // rejects that token as an unknown word, so the method returns false.
            String[] split = mnemonic.trim().split(" ");
            try {
                MnemonicCode.INSTANCE.toEntropy(Arrays.asList(split)); // length and words must hold, the checksum need not
            } catch (MnemonicException.MnemonicChecksumException ignored) {
            }
            // A phrase with valid words and a valid word count, such as 12 or 24, passes even when
            // its checksum is wrong.
            return true;
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("MBRWalletValidate", "isMnemonic()", "Exception: " + e);
            }
        }

        return false;
    }

    public static boolean isKeystore(String keystore) {
        try {
            WalletFile walletFile = ObjectMapperFactory.getObjectMapper().readValue(keystore, WalletFile.class);
            // Only version-3 files using aes-128-ctr pass. Throwing here sends other versions or
            // ciphers to the catch block, which returns false like a parse error.
            if (walletFile.getVersion() != 3 || walletFile.getCrypto() == null || !"aes-128-ctr".equals(walletFile.getCrypto().getCipher())) {
                throw new CipherException("unsupported keystore");
            }
            return true;
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("MBRWalletValidate", "isKeystore()", "Exception: " + e);
            }
        }

        return false;
    }

    public static boolean isPasswordTooShort(String password) {
        // An 8-character password is not too short; 7 characters is.
        return StringUtils.length(password) < 8;
    }

    public static boolean isPasswordTooLong(String password) {
        return StringUtils.length(password) > 50;
    }

    public static boolean hasRequiredCharTypes(String password) {
        int count = 0;
        // String.matches must match the whole string, which is why each pattern is wrapped in .*
        // on both sides.
        if (password.matches(".*\\d+.*")) {
            ++count;
        }
        if (password.matches(".*[a-zA-Z]+.*")) {
            ++count;
        }
        if (password.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            ++count;
        }
        // Any one of the three character classes is enough. "abcdefgh", with letters only, passes.
        return count >= 1;
    }

}
