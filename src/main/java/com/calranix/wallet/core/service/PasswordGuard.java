/*
 * Guards actions that need a wallet password. Each method first requires that PasswordManager
 * reports a password as set, throwing noPasswordError otherwise, and then does its own check.
 */
package com.calranix.wallet.core.service;

import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.security.PasswordManager;

/**
 * 密码规则
 */
public class PasswordGuard {

    public static void requirePassword() throws MBRWalletException {
        if (!PasswordManager.getInstance().isPasswordSet()) {
            throw MBRWalletExceptionFactory.noPasswordError();
        }
    }

    public static void updatePassword(String password) throws MBRWalletException {
        requirePassword();
        // Any return value from validatePassword is ignored. Only an exception from that call can
        // stop the method.
        PasswordManager.getInstance().validatePassword(password);
    }

    public static void checkFingerprint(String password) throws MBRWalletException {
        requirePassword();
        // A false digest check is turned into fingerprintError.
        if (!PasswordManager.getInstance().checkFingerDigest(password)) {
            throw MBRWalletExceptionFactory.fingerprintError();
        }
    }
}
