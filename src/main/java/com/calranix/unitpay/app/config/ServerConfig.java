/*
 * Reads service settings through AppSettings on every call, falls back to the API host for the OTC
 * address, and builds order page addresses from that address.
 */
package com.calranix.unitpay.app.config;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Addresses and ids of the outside services the app talks to besides its API server: the Bugly
 * crash-report app id and the OTC web app. Both are settings read at start (see AppSettings):
 * "bugly.appId" and "otc.url" (default: the API host followed by /otc).
 */
public class ServerConfig {

    /**
     * The Bugly app id, or null when none is set: Bugly then does not start, since it would have
     * nowhere to report to.
     */
    public static String getAppId() {
        return AppSettings.get("bugly.appId", null);
    }

    public static String getOtcUrl() {
        // The host never ends in a slash, so the default joins cleanly. A configured value loses
        // only one trailing slash, so a value ending in two slashes keeps one.
        String url = AppSettings.get("otc.url", PayConfig.getInstance().getHost() + "/otc");
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Page of one OTC order, opened from an OTC push: {otc url}/order?orderId=..&type=..
     */
    public static String buildOrderUrl(String orderId, String type) {
        Uri.Builder builder = Uri.parse(getOtcUrl() + "/order").buildUpon();
        // A null order id is sent as an empty value instead of being left out, while a null or
        // empty type omits the type parameter; Uri.Builder encodes both values.
        builder.appendQueryParameter("orderId", orderId == null ? "" : orderId);
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("type", type);
        }
        return builder.build().toString();
    }
}
