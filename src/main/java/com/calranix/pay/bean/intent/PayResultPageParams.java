/*
 * Bundles the pay request together with the account shown on a pay result page. The whole object
 * travels through a Bundle under one key.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import com.calranix.wallet.core.service.account.MBRAccount;

import java.io.Serializable;

public class PayResultPageParams implements Serializable{
    private static final String KEY_BUNDLE = "PAY_RESULT_REQUEST_PARAMS";

    private PayRequestParams payParams;
    private MBRAccount account;

    public MBRAccount getAccount() {
        return account;
    }

    public void setAccount(MBRAccount account) {
        this.account = account;
    }

    public PayRequestParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayRequestParams payParams) {
        this.payParams = payParams;
    }

    public static Bundle toBundle(PayResultPageParams params) {
        if(params == null)return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    /**
     * Returns null for a missing bundle or key. Unlike PayRequestParams.toParams, it has no catch,
     * so a wrongly typed value under the key throws ClassCastException to the caller.
     */
    public static PayResultPageParams toParams(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        return (PayResultPageParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
