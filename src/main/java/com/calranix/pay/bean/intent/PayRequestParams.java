/*
 * Holds the data for a pay request and moves it through a Bundle in two forms. toBundle and
 * toParams store and restore the whole object. getPrePayParams instead reads a raw callback name
 * and order string from the incoming bundle, leaving payPreInfo null until setPayPreInfo is
 * called.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.service.tx.PayPreInfo;

import java.io.Serializable;

public class PayRequestParams implements Serializable{

    private String callbackName;

    private String orderStr;

    private PayPreInfo payPreInfo;

    public static final String KEY_BUNDLE = "PAY_REQUEST_PARAMS";

    /**
     * Key of the callback-name string that getPrePayParams reads.
     */
    public static final String KEY_BUNDLE_CALLBACK_NAME = "n";

    public static Bundle toBundle(PayRequestParams params) {
        if(params == null)return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    public static PayRequestParams toParams(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        try {
            // A failed read or cast is logged and then falls through to return null.
            return (PayRequestParams) bundle.getSerializable(KEY_BUNDLE);
        }catch (Exception e){
            Logger.log(e);
        }
        return null;
    }

    /**
     * Reads KEY_BUNDLE as a String rather than a serialized object, so it expects a different
     * bundle from the one toBundle builds. For a non-string value under that key, Bundle.getString
     * gives null rather than throwing.
     */
    public static PayRequestParams getPrePayParams(Bundle bundle){
        if(bundle == null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        try {
            PayRequestParams prePayParams = new PayRequestParams();
            prePayParams.callbackName = bundle.getString(KEY_BUNDLE_CALLBACK_NAME);
            prePayParams.orderStr = bundle.getString(KEY_BUNDLE);
            return prePayParams;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the callback name.
     */
    public String getN() {
        return callbackName;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public PayPreInfo getPayPreInfo() {
        return payPreInfo;
    }

    public void setPayPreInfo(PayPreInfo payPreInfo) {
        this.payPreInfo = payPreInfo;
    }
}
