/*
 * Snapshot of android.os.Build constants plus the screen density, built by create for
 * Device.extra.
 */
package com.calranix.network.frame.security.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Further facts about the device, sent compressed in Device.extra.
 */
public class DeviceExtra {
    public String manufacturer;
    public String brand;
    public String device;
    public String product;
    public String hardware;
    public String fingerprint;
    /**
     * Stays 0 when create gets a null context; otherwise it is the display's density, e.g. 480 on
     * an xxhdpi screen.
     */
    public int densityDpi;

    /**
     * The Build values need no context, so only the density depends on it.
     */
    public static DeviceExtra create(Context context) {
        DeviceExtra extra = new DeviceExtra();
        extra.manufacturer = Build.MANUFACTURER;
        extra.brand = Build.BRAND;
        extra.device = Build.DEVICE;
        extra.product = Build.PRODUCT;
        extra.hardware = Build.HARDWARE;
        extra.fingerprint = Build.FINGERPRINT;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            extra.densityDpi = metrics.densityDpi;
        }
        return extra;
    }
}
