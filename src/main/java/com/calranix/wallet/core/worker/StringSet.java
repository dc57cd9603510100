/*
 * Eagerly created singleton that looks up string resources by id against the application context.
 */
package com.calranix.wallet.core.worker;

import android.content.Context;

import zenratro.app.App;
import zenratro.utils.ResUtils;

public class StringSet {

    private static final StringSet instance = new StringSet();

    private Context context;

    public static StringSet inst() {
        return instance;
    }

    private StringSet() {
        // The context is read once, when the class first loads; MBRWalletNetwork.init is where
        // App's context gets set.
        context = App.getAppContext();
    }

    public String get(int resId) {
        String result = "";
        try {
            // Any failure in the lookup yields an empty string.
            result = ResUtils.getString(context, resId);
        } catch (Exception e) {
        }
        return result;
    }
}
