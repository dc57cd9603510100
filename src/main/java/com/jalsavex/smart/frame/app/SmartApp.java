/*
 * Process-wide singleton that holds the IApplication and its AppConfig once init() runs. Before
 * init, or without a config, each accessor falls back: the context is null, the language is the
 * default locale's, and the executor is created lazily from the Builder defaults. It also reports
 * the top activity from ActivityStackManager and posts SmartEvent objects on the default EventBus.
 */
package com.jalsavex.smart.frame.app;

import android.app.Activity;
import android.content.Context;

import com.jalsavex.smart.datatransfer.DefaultConfigurationFactory;

import java.util.Locale;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

/**
 * App
 */
public class SmartApp {

    private static SmartApp singleton = null;
    private IApplication application ;
    private AppConfig appConfig;
    private Executor executor ;

    /**
     * Created on first call; the class lock stops two first callers from each creating an
     * instance.
     */
    public static SmartApp instance() {
        if(singleton == null  ){
            synchronized (SmartApp.class) {
                if(singleton == null ) {
                    singleton = new SmartApp();
                }
            }
        }
        return singleton ;
    }

    // 初始化framework
    protected void init(IApplication application) {
        // A null application is ignored and earlier state is kept. If getAppConfig() returns null,
        // executor stays as it was, and getExecutor() may build the default one.
        if(application == null){
            return ;
        }
        this.application = application;
        this.appConfig = this.application.getAppConfig();
        if( this.appConfig != null ){
            this.executor = this.appConfig.executor;
        }

    }

    // 取得全局应用上下文
    public Context getAppContext(){
        if(application == null){
            return null;
        }
        return application.getApplicationContext();
    }

    // 取得全局语言
    public String getLanguage(){
        if(application == null){
            // Before init, the device default locale's language code is returned.
            return Locale.getDefault().getLanguage();
        }
        return application.getLanguage();
    }


    // 取得全局执行器
    public Executor getExecutor(){
        if( executor != null ){
            return executor;
        }

        synchronized (SmartApp.class) {
            if(executor == null){
                // Default pool of 5 threads at priority 3 in FIFO order. The result is stored, so
                // later calls return the same executor until init() replaces it with a configured
                // one.
                executor = DefaultConfigurationFactory.createExecutor(AppConfig.Builder.DEFAULT_THREAD_POOL_SIZE,
                        AppConfig.Builder.DEFAULT_THREAD_PRIORITY,
                        AppConfig.Builder.DEFAULT_TASK_PROCESSING_TYPE);
            }
            return executor;
        }
    }

    // 取得当前展示的activity
    public Activity getCurrentActivity() {
        // Null when no activity is tracked or the newest one was collected.
        return ActivityStackManager.getTopActivity();
    }

    // 发布订阅模式--触发事件
    public void triggerEvent(String event){
        // Subscribers receive a SmartEvent and identify it by comparing getEvent() with the posted
        // string.
        EventBus.getDefault().post( new SmartEvent(event) );
    }

    // 语言变化
    public void triggerLanguageChanged(){
        EventBus.getDefault().post( new SmartEvent(SmartEvent.EVENT_APP_LANGUAGE_CHANGED ) );
    }

    // 应用程序退出
    public void  triggerExitApp(){
        EventBus.getDefault().post( new SmartEvent(SmartEvent.EVENT_APP_EXIT) );
    }

}
