/*
 * Keeps an ordered list of page function names for each event name. When an event is triggered, it
 * hands each name to the delegate in registration order. Registration and removal ignore empty
 * inputs, and all list access locks on the map.
 */
package com.calranix.pay.core.service.otc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OTCJsEventProcessor {
    public static final String EVENT_BACK = "back";

    public HashMap<String, List<String>> mEventMap = new HashMap<>();

    private IOTCJsEventProcessorDelegate delegate;

    public OTCJsEventProcessor(IOTCJsEventProcessorDelegate delegate) {
        this.delegate = delegate;
    }

    public void addEvent(String event, String functionName) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(functionName))
            return;
        synchronized (mEventMap) {
            List<String> list = mEventMap.get(event);
            if (list == null) {
                list = new ArrayList<>();
                mEventMap.put(event, list);
            }
            // A function is registered at most once per event, so adding it again keeps its
            // original position.
            if (list.contains(functionName))
                return;
            list.add(functionName);
        }
    }

    public void removeEvent(String event, String functionName) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(functionName))
            return;
        synchronized (mEventMap) {
            List<String> list = mEventMap.get(event);
            // Removal never deletes the event key, so isSupportedEvent stays true once an event
            // has had any listener.
            if (list == null || list.size() == 0)
                return;
            if (list.contains(functionName)) {
                list.remove(functionName);
            }
        }
    }

    public synchronized void handleOnEvent(String event) {
        if (TextUtils.isEmpty(event))
            return;
        synchronized (mEventMap) {
            List<String> list = mEventMap.get(event);
            if (list == null || list.size() == 0) {
                return;
            }
            // The delegate runs while the map lock is held and this list is being iterated, so it
            // must not add or remove listeners for this event.
            for (String fun : list) {
                delegate.callback(fun);
            }
        }
    }

    public boolean isSupportedEvent(String event) {
        synchronized (mEventMap) {
            return mEventMap.containsKey(event);
        }
    }
}
