package com.calranix.unitpay.module.wallet.accountcreate;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The chain an account is created on or imported into, with the coin that stands for the chain.
 * Travels in a Bundle under one key, like the other params of this module.
 */
public class AccountCreateParams implements Serializable {

    private static final String KEY_BUNDLE = "accountCreateParams";

    private String chain;

    private String coinId;

    private String coinIcon;

    public AccountCreateParams(String chain, String coinId, String coinIcon) {
        this.chain = chain;
        this.coinId = coinId;
        this.coinIcon = coinIcon;
    }

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    /**
     * A null params gives an empty bundle, so Intent.putExtras can take it.
     */
    public static Bundle toBundle(AccountCreateParams params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putSerializable(KEY_BUNDLE, params);
        }
        return bundle;
    }

    /**
     * Returns null for a missing bundle or key.
     */
    public static AccountCreateParams toParams(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_BUNDLE)) {
            return null;
        }
        return (AccountCreateParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
