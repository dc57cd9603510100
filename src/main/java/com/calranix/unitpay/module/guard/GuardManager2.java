package com.calranix.unitpay.module.guard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.PayCore;

/**
 * App-wide part of the app lock. It follows the app's activities: when the last started activity
 * stops (the app went to the background, not a rotation), the guard is bound, which records the
 * leave time. When a screen comes back, its GuardViewController asks the pay core whether the app
 * was away longer than the leaving limit and shows the PIN or fingerprint lock if so. Nothing is
 * bound while no PIN or fingerprint lock is enabled.
 */
public class GuardManager2 implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "GuardManager2";

    private static GuardManager2 instance;

    public static synchronized GuardManager2 getInstance() {
        if (instance == null) {
            instance = new GuardManager2();
        }
        return instance;
    }

    private Application application;
    private int startedActivities;

    private GuardManager2() {
    }

    /**
     * Follows the activities of the given context's application (of the last one started with, if
     * called again with another).
     */
    public synchronized void start(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void stop(Context context) {
        if (application == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(this);
        application = null;
        startedActivities = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            onAppLeft();
        }
    }

    private void onAppLeft() {
        try {
            if (PayCore.instance().isGuardEnabled()) {
                PayCore.instance().bindGuard();
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
