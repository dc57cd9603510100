/*
 * Declares application lifecycle callbacks: creation, termination, low memory and configuration
 * changes.
 */
package com.jalsavex.smart.frame.app;

import android.content.res.Configuration;

public interface IAppDelegate {

    void onCreate();
    void onTerminate();
    void onLowMemory();
    void onConfigurationChanged(Configuration newConfig);
}
