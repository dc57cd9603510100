/*
 * Owns the worker HandlerThread and its AsyCycleHandler, and gives producers their API.
 * sentMessage posts an item and refreshBuffer forces a write; both only enqueue a message and
 * return at once. The thread starts in the constructor. destroy requests a final drain and stops
 * the looper, after which both fields are null and later calls are silently dropped.
 */
package com.jalsavex.smart.commons.util.looperthread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public final class AsyCycleThread<T> {
    private Handler handler;
    private HandlerThread handlerThread;

    public AsyCycleThread(AsyCycleThreadConfig configuration) {
        startThread(configuration);
    }

    /**
      * <p>Function: sentMessage </p>
      * <p>Description: 发送消息</p>
      * <p>param: [msg]</p>
      * <p>return: void</p>
      * <p>Throws: </p>
      */
    public void sentMessage(T msg) {
        if (msg != null) {
            // Message.obtain reuses a pooled Message. Null items are never posted, so this path
            // never hands the handler a null object.
            Message message = Message.obtain();
            message.what = AsyCycleConstant.MESSAGE_HAVE_LOG;
            message.obj = msg;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
      * <p>Function: refreshBuffer </p>
      * <p>Description: 刷新buffer</p>
      * <p>param: []</p>
      * <p>return: void</p>
      * <p>Throws: </p>
      */
    public void refreshBuffer() {
        Message msg = Message.obtain();
        msg.what = AsyCycleConstant.MESSAGE_REFRESH_BUFFER;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
      * <p>Function: destroy </p>
      * <p>Description: 销毁 </p>
      * <p>param: []</p>
      * <p>return: void</p>
      * <p>Throws: </p>
      */
    public void destroy() {
        try {
            if (handlerThread != null && handler != null) {
                // The refresh is posted before the queued log messages are removed. Items already
                // in the buffers are drained, but items still waiting in the queue are discarded.
                refreshBuffer();
            }
            if (handler != null) {
                handler.removeMessages(AsyCycleConstant.MESSAGE_HAVE_LOG);
                handler = null;
            }
            if (handlerThread != null) {
                // quitSafely, available from API 18, still runs messages that are already due,
                // including that refresh. quit on older releases drops them, so the final drain
                // may not happen there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
                handlerThread = null;
            }
        } catch (Exception e) {
            Log.w("AsyCycleThread", "销毁的时候出现问题，不影响功能" + e.getMessage());
        }
    }

    /**
      * <p>Function: startThread </p>
      * <p>Description: 初始化线程</p>
      * <p>param: [configuration]</p>
      * <p>return: void</p>
      * <p>Throws: </p>
      */
    private void startThread(AsyCycleThreadConfig configuration) {
        handlerThread =  new HandlerThread(configuration.threadName);
        handlerThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is never
        // built on a null looper.
        handler = new AsyCycleHandler<>(handlerThread.getLooper(), configuration);
    }

}
