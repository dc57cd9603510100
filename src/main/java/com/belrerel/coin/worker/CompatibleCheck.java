/*
 * Decides from the application context's package name whether the host is any app other than one
 * fixed package; a missing context also counts as other.
 */
package com.belrerel.coin.worker;

import android.content.Context;

import zenratro.app.App;

/**
 * Tells whether the wallet's own compatible config (key prefix, fingerprint reset) fits the host
 * app. Only the COSPAY app keeps keys written by its older releases; there the host supplies the
 * config itself.
 */
public class CompatibleCheck {

    private static final String COSPAY_PACKAGE_NAME = "com.calranix.cospay";

    /**
     * True unless the host app is COSPAY. Without a context the defaults apply.
     */
    public static boolean checkCompatible() {
        Context context = App.getAppContext();
        return context == null || !COSPAY_PACKAGE_NAME.equals(context.getPackageName());
    }
}
