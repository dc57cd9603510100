/*
 * Serializable holder passed from the backup step to the verification screen, carrying the account
 * id, mnemonic, password and temp flag in a Bundle under its own key. Its conversion helpers work
 * like those in BackupParams and turn null into null.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.os.Bundle;

import java.io.Serializable;

public class BackupVerifyParams implements Serializable {

    private static final String KEY_BUNDLE = "backupVerifyParams";
    private String accountId;

    private String mnemonic;

    /**
     * When null or empty, the verify presenter asks the view for a password instead of loading
     * directly.
     */
    private String pwd;

    /**
     * When true, backupAccount saves through saveAccountWithTempIdAndMnemonic instead of the base
     * backup.
     */
    private boolean temp;

    /**
     * This constructor leaves temp false.
     */
    public BackupVerifyParams(String accountId, String mnemonic, String pwd) {
        this.accountId = accountId;
        this.mnemonic = mnemonic;
        this.pwd = pwd;
    }

    public BackupVerifyParams(String accountId, String mnemonic, String pwd, boolean temp) {
        this.accountId = accountId;
        this.mnemonic = mnemonic;
        this.pwd = pwd;
        this.temp = temp;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public static Bundle toBundle(BackupVerifyParams params) {
        if (params == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    public static BackupVerifyParams toParams(Bundle bundle) {
        // Null when the bundle or the key is missing; the verify presenter's start then closes the
        // screen with a false result.
        if (bundle == null || !bundle.containsKey(KEY_BUNDLE)) {
            return null;
        }

        return (BackupVerifyParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
