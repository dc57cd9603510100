/*
 * Carries a URL between screens in a Bundle. toBundle stores the whole object under one key, and
 * toParams reads it back.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import java.io.Serializable;

public class OTCParams implements Serializable{
    private String url;

    private static final String KEY_BUNDLE = "OTC_PARAMS";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static Bundle toBundle(OTCParams params) {
        if(params == null)return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    /**
     * Returns null for a missing bundle or key. Any exception from reading or casting the value is
     * swallowed and also gives null.
     */
    public static OTCParams toParams(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        try {
            return (OTCParams) bundle.getSerializable(KEY_BUNDLE);
        }catch (Exception e){
            return null;
        }
    }
}
