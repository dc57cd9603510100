/*
 * Event object posted on EventBus that carries a string name; the two constants name the
 * language-change and app-exit events, and the name can be changed after creation.
 */
package com.jalsavex.smart.frame.app;

/**
 *  SmartApp 发布订阅模式
 */
public class SmartEvent {

    // app 语言发生了变化
    public static final String EVENT_APP_LANGUAGE_CHANGED = "event_app_language_changed";
    public static final String EVENT_APP_EXIT = "event_exit_app";

    private String event ;

    public SmartEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
