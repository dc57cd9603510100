/*
 * Serializable holder for an account id, an optional password and a temp flag, carried between
 * screens in a Bundle under a single key. toBundle and toParams are mirror halves, and both turn
 * null into null.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.os.Bundle;

import java.io.Serializable;

public class BackupParams implements Serializable {

    private static final String KEY_BUNDLE = "backupParams";

    private String accountId;

    /**
     * When null or empty, the step presenter prompts for a password instead of loading directly.
     */
    private String password;

    /**
     * When true, the step presenter looks up no stored account and uses accountId as given; a
     * successful verify also posts an AccountCreatedEvent.
     */
    private boolean temp;

    public BackupParams(String accountId) {
        this.accountId = accountId;
    }

    public BackupParams(String accountId, String password) {
        this.accountId = accountId;
        this.password = password;
    }

    public BackupParams(String accountId, String password, boolean temp) {
        this.accountId = accountId;
        this.password = password;
        this.temp = temp;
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

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public static Bundle toBundle(BackupParams params) {
        if (params == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    public static BackupParams toParams(Bundle bundle) {
        // Returns null instead of throwing when the key is absent, so callers must handle null;
        // BackupStepPresenter.start closes the screen in that case.
        if (bundle == null || !bundle.containsKey(KEY_BUNDLE)) {
            return null;
        }

        return (BackupParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
