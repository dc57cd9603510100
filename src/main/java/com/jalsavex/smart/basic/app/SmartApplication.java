/*
 * An Application base class that runs startup as fixed hooks. onCreate is final: it calls
 * onPreCreate, onCreating and onAfterCreate in order. onCreating registers with EventBus and
 * LanguageManager and creates the AppDelegate, and the later lifecycle callbacks forward to that
 * delegate. A locale change restarts the app from its launch activity, and the "event_exit_app"
 * event is passed to onExitAppEvent.
 */
package com.jalsavex.smart.basic.app;

import android.content.Intent;
import android.content.res.Configuration;

import com.jalsavex.smart.frame.app.AppConfig;
import com.jalsavex.smart.frame.app.AppDelegate;
import com.jalsavex.smart.frame.app.IApplication;
import com.jalsavex.smart.frame.app.SmartEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zenratro.app.LibApplication;
import zenratro.language.ILanguageObserver;
import zenratro.language.LanguageManager;

/**
 * app的基类
 * event为  "event_exit_app" 退出app时触发
 */

public class SmartApplication extends LibApplication implements IApplication, ILanguageObserver {

    private AppDelegate appDelegate;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Subclasses extend startup through these three hooks, since onCreate itself cannot be
        // overridden.
        onPreCreate();
        onCreating();
        onAfterCreate();
    }

    protected void onPreCreate() {

    }

    protected void onCreating() {
        // An override of onCreating that skips super leaves appDelegate null, and onLowMemory,
        // onTerminate and onConfigurationChanged then throw.
        EventBus.getDefault().register(this);
        LanguageManager.getInstance().register(this);
        appDelegate = new AppDelegate(this);
        appDelegate.onCreate();
    }

    protected void onAfterCreate() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
        LanguageManager.getInstance().unRegister(this);
        appDelegate.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appDelegate.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appDelegate.onConfigurationChanged(newConfig);
        LanguageManager.getInstance().onConfigurationChangedApplication(newConfig);
    }

    @Override
    public void onLanguageChanged(Locale newLocale) {
        onLanguageChanged();
        // The subclass hook runs first. Then the launch intent with NEW_TASK and CLEAR_TASK clears
        // the existing activities, so the app starts again under the new locale.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Locale has changed, called before the app is restarted
     */
    protected void onLanguageChanged() {
    }

    /**
     * EventBus delivers this on the main thread. Every other event name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SmartEvent event) {
        if ("event_exit_app".equals(event.getEvent())) {
            /**
             * exit the app
             */
            onExitAppEvent();
        }
    }

    /**
     * handle event "event_exit_app"
     */
    protected void onExitAppEvent() {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public AppConfig getAppConfig() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }
}
