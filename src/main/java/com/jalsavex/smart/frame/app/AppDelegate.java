/*
 * Implements IAppDelegate for the application object it holds. onCreate initialises the SmartApp
 * singleton with it, onTerminate closes the tracked activities, and the memory and configuration
 * callbacks only log.
 */
package com.jalsavex.smart.frame.app;

import android.content.res.Configuration;

import com.jalsavex.smart.commons.util.logger.Logger;

/**
 * Application 生命周期代理
 * The application forwards its lifecycle here; onCreate hands the application to SmartApp, which
 * then serves the context, language, config and executor to the framework.
 */
public class AppDelegate implements IAppDelegate {

    private final IApplication application;

    public AppDelegate(IApplication application) {
        this.application = application;
    }

    @Override
    public void onCreate() {
        // Must run before framework code calls SmartApp.instance(), for example
        // SafeAsyncTask.executor() on a task that was given no executor.
        SmartApp.instance().init(application);
    }

    @Override
    public void onTerminate() {
        // Finishes whatever activities are still tracked.
        ActivityStackManager.closeActivities();
    }

    @Override
    public void onLowMemory() {
        Logger.w("AppDelegate", "onLowMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("AppDelegate", "onConfigurationChanged " + newConfig);
    }
}
