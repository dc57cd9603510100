package com.calranix.unitpay.module.wallet.export;

import android.os.Bundle;

import com.calranix.wallet.core.service.account.MBRAccount;

import java.io.Serializable;

/**
 * The account whose keystore is exported and, when already checked, the wallet password.
 */
public class KeystoreExportParams implements Serializable {

    private static final String KEY_BUNDLE = "keystoreExportParams";
    /**
     * The loose extras AppNavigator.openKeystoreExportWithPwdForResult passes instead of a params
     * bundle.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "pwd";

    private String accountId;

    private String password;

    public KeystoreExportParams(String accountId) {
        this.accountId = accountId;
    }

    public KeystoreExportParams(String accountId, String password) {
        this.accountId = accountId;
        this.password = password;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static Bundle toBundle(KeystoreExportParams params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putSerializable(KEY_BUNDLE, params);
        }
        return bundle;
    }

    /**
     * Reads the params bundle, or else the "account" and "pwd" extras. Returns null when neither
     * is there.
     */
    public static KeystoreExportParams toParams(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey(KEY_BUNDLE)) {
            return (KeystoreExportParams) bundle.getSerializable(KEY_BUNDLE);
        }
        Object account = bundle.getSerializable(KEY_ACCOUNT);
        if (account instanceof MBRAccount) {
            return new KeystoreExportParams(((MBRAccount) account).getAccountId(), bundle.getString(KEY_PASSWORD));
        }
        return null;
    }
}
