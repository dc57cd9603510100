/*
 * Keeps a process-wide list of network listeners and passes connect and disconnect events on to
 * them. init registers a NetworkChangerReceiver for connectivity broadcasts on the application
 * context. That receiver calls setCurrentType and then networkConnected, or calls
 * networkDisconnected. Listener registration is ignored until init has run, and the list is
 * guarded by locking on itself.
 */
package com.jalsavex.smart.frame.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络监听器
 */

public class NetworkObserver {

    private static NetworkObserver sInstance;
    private Context appContext;

    public interface INetworkChangeListener {
        void onNetworkChange(boolean connect);
    }

    private List<INetworkChangeListener> listeners;

    private NetworkChangerReceiver changerReceiver;

    /**
     * Marks that no connected network has been seen yet; it is only set on connect, so it keeps
     * the last connected type after a disconnect.
     */
    private int currentType = -100000;

    /**
     * 实例
     */
    private NetworkObserver() {

    }

    /**
     * Double-checked creation of the single shared instance.
     */
    public static NetworkObserver instance() {
        if (sInstance == null) {
            synchronized (NetworkObserver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkObserver();
                }
            }
        }

        return NetworkObserver.sInstance;
    }

    /**
     *  进行初始化
     * @param context
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // Once an application context is stored, later calls do nothing, so the receiver is
        // registered at most once.
        if (appContext != null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        appContext = context.getApplicationContext();
        changerReceiver = new NetworkChangerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(changerReceiver, filter);
    }


    public void release() {
        // Listeners are cleared but the stored context is kept, so a later init call returns at
        // once.
        if (appContext != null && changerReceiver != null) {
            appContext.unregisterReceiver(changerReceiver);
        }
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            listeners.clear();
        }

    }

    /**
     * 注册监听
     *
     * @param listener
     */
    public void registerListener(INetworkChangeListener listener) {
        // Before init the listener list may still be null, so calls are dropped here; a listener
        // already in the list is not added twice.
        if (appContext == null) {
            return;
        }
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
            }
        }
    }


    /**
     * 取消监听
     *
     * @param listener
     */
    public void unRegisterListener(INetworkChangeListener listener) {
        if (appContext == null) {
            return;
        }
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * 网络连接成功
     */
    protected void networkConnected() {
        List<INetworkChangeListener> snapshot;
        synchronized (listeners) {
            // Listeners are called on a copy outside the lock, so a callback may register or
            // unregister without blocking or changing the running loop.
            snapshot = new ArrayList<>(listeners);
        }
        for (INetworkChangeListener listener : snapshot) {
            listener.onNetworkChange(true);
        }
    }

    /**
     * 网络断开
     */
    protected void networkDisconnected() {
        List<INetworkChangeListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (INetworkChangeListener listener : snapshot) {
            listener.onNetworkChange(false);
        }
    }

    protected void setCurrentType(int type) {
        this.currentType = type;
    }

    public int getCurrentType() {
        return currentType;
    }
}
