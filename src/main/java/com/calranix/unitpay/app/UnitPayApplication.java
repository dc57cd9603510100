/*
 * Application subclass: on creation it stores itself in a static field and, in the main process
 * only, sets up logging, crash reporting tagged with the device's Android ID, languages and the
 * pay core, then starts the guard manager. Push registration runs in every process. Push clicks
 * are handed to PushEventHandler, and on termination the guard is stopped and the wallet released.
 */
package com.calranix.unitpay.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.jalsavex.smart.basic.app.SmartApplication;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRExceptionHelper;
import com.calranix.pay.core.PayCore;
import com.calranix.unitpay.app.config.LanguageConfig;
import com.calranix.unitpay.app.config.LoggerFactory;
import com.calranix.unitpay.app.config.PayConfig;
import com.calranix.unitpay.app.config.ServerConfig;
import com.calranix.unitpay.module.guard.GuardManager2;
import com.calranix.unitpay.module.notification.PushEventHandler;
import com.calranix.unitpay.push.JPushManager;
import com.calranix.unitpay.push.PushEventDealer;
import com.calranix.wallet.core.MBRWallet;
import com.tencent.bugly.crashreport.CrashReport;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.info.AppInfo;
import zenratro.info.SystemInfo;
import zenratro.language.LanguageManager;

public class UnitPayApplication extends SmartApplication implements PushEventDealer.PushClickHandler {
    /**
     * Set in onCreating for every process, so it is null before then.
     */
    public static UnitPayApplication instance;

    @Override
    protected void onCreating() {
        super.onCreating();
        this.instance = this;
        // libraries and the guard are set up only in the main process
        if (isMainProcess(this, getPackageName())) {
            initLibraries();
            initPaySdk();
            GuardManager2.getInstance().start(getApplicationContext());
        }

        // Outside the main-process check, so push setup runs in each process that creates the
        // application.
        JPushManager.getInstance(this).init();
    }

    private void initLibraries() {
        LogUtils.init(this);
        LibDebug.isOn = false;
        Logger.setStrategy(LoggerFactory.createLogger());

        CrashReport.initCrashReport(getApplicationContext(), ServerConfig.getAppId(), false);
        // Crash reports are tied to the device's Android ID as their user id.
        String android_id = SystemInfo.getAndroidId(this);
        CrashReport.setUserId(android_id);
    }

    private void initPaySdk() {
        MBRExceptionHelper.setPrefix("QIANLONG_");

        // init itself language
        LanguageManager.getInstance()
                .init(this, LanguageConfig.languages, LanguageConfig.noLanguage)
                .onCreateApplication(this);

        // The config delegate is installed before init; if init throws, the exception is logged
        // and swallowed, so application start goes on.
        PayCore.instance().setConfigDelegate(PayConfig.getInstance().toDelegate());
        try {
            PayCore.instance().init();
        } catch (Exception e) {
            Logger.log("UnitPayApplication", e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GuardManager2.getInstance().stop(getApplicationContext());
        MBRWallet.instance().release();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void handlePushClick(Context context, String string) {
        // Called for a clicked push; the string payload is passed through unchanged.
        PushEventHandler.getInstance().handlePush(context, string);
    }

    public static boolean isMainProcess(Context context, String mainProcess) {
        return AppInfo.isMainProcess(context);
    }
}
