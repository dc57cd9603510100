/*
 * Immutable pair of title and url that moves between screens in a Bundle: toBundle stores it under
 * one fixed key and toParams reads it back.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Title and url of a page opened in the web view screen.
 */
public class WebViewParams implements Serializable {
    private static final String KEY_BUNDLE = "WEB_VIEW_PARAMS";

    private String title;
    private String url;

    public WebViewParams(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null params gives a null bundle, not an empty one.
     */
    public static Bundle toBundle(WebViewParams params) {
        if (params == null) return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    public static WebViewParams toParams(Bundle bundle) {
        // A missing bundle or key gives null instead of an exception.
        if (bundle == null || !bundle.containsKey(KEY_BUNDLE)) {
            return null;
        }
        // Anything other than a WebViewParams stored under this key makes the cast throw
        // ClassCastException.
        return (WebViewParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
