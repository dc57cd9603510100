/*
 * Resolves a named start-up setting from two sources in a fixed order, system property before
 * manifest meta-data, and can convert the result to a number. Every lookup adds the prefix to the
 * name, reads both sources again and treats an empty value as unset.
 */
package com.calranix.unitpay.app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import zenratro.app.App;

/**
 * Settings read at start. A setting named "host" is looked up as the system property
 * "unitpay.host" first, then as the manifest meta-data "unitpay.host"; when neither is set the
 * caller's default applies.
 */
final class AppSettings {
    static final String PREFIX = "unitpay.";

    private AppSettings() {
    }

    /**
     * An empty system property counts as unset, so it cannot hide a manifest value: a property
     * "unitpay.host" set to "" falls through to the meta-data.
     */
    static String get(String name, String defaultValue) {
        String value = System.getProperty(PREFIX + name);
        if (TextUtils.isEmpty(value)) {
            value = fromManifest(PREFIX + name);
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Calls get with a null default, so the caller's default comes back only when the value is
     * missing or empty, or when Long.parseLong rejects it after trimming: " 60000 " gives 60000,
     * while "60s" gives the default.
     */
    static long getLong(String name, long defaultValue) {
        String value = get(name, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns null when the app context does not exist yet, when the package lookup fails or when
     * the key is absent; get treats each of these like an empty value.
     */
    private static String fromManifest(String key) {
        Context context = App.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            // The manifest may give a meta-data value a type such as an integer, so any non-null
            // value is turned into its string form.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
