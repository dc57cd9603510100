/*
 * Carries the response of a transfer back through a Bundle. A null response marks a failed
 * transfer.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.io.Serializable;

public class TransferResult implements Serializable {
    private static final String KEY_BUNDLE = "TRANSFER_RESULT";

    private MBRTxResponse response;

    public TransferResult(MBRTxResponse response) {
        this.response = response;
    }

    public MBRTxResponse getResponse() {
        return response;
    }

    public void setResponse(MBRTxResponse response) {
        this.response = response;
    }

    /**
     * Success means only that a response object is present. The response's contents are not
     * checked.
     */
    public boolean isSuccess() {
        return response !=null;
    }

    public static Bundle toBundle(TransferResult result) {
        if(result ==null)return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, result);
        return bundle;
    }

    /**
     * Returns null for a missing bundle or key. There is no catch, so a wrongly typed value under
     * the key throws ClassCastException.
     */
    public static TransferResult toParams(Bundle bundle) {
        if(bundle ==null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        return (TransferResult) bundle.getSerializable(KEY_BUNDLE);
    }

}
