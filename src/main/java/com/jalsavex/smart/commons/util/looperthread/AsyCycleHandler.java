/*
 * Batches incoming items on a HandlerThread's looper using two buffers. New items are appended to
 * the pending buffer; once it grows past the cache size it is swapped in as the active buffer,
 * handed to the IDataSave and cleared. A refresh message drains both buffers in turn. Every method
 * after the constructor runs on the looper thread, so only that thread touches the buffers. The
 * constructor runs on the caller's thread and configures the saver there.
 */
package com.jalsavex.smart.commons.util.looperthread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jalsavex.smart.commons.util.looperthread.outinterface.IBuffer;
import com.jalsavex.smart.commons.util.looperthread.outinterface.IDataSave;

import java.util.Map;

public class AsyCycleHandler<T> extends Handler {
    /** 当前持有待输出的日志 */
    private IBuffer<T> activeBuffer;

    /** 等待输出的日志 */
    private IBuffer<T> pendingBuffer;

    /** 超过多大就刷新日志 */
    private int  cacheSize = AsyCycleConstant.DEFAULT_CACHE_SIZE;

    /** 数据保存 */
    private IDataSave dataSave = null;

    /**
      * <p>Function: AsyCycleHandler </p>
      * <p>Description: 初始化缓冲区和数据保存对象</p>
      * <p>param: [looper, config]</p>
      * <p>return: </p>
      * <p>Throws: </p>
      */
    public AsyCycleHandler(Looper looper, AsyCycleThreadConfig config) {
        super(looper);
        activeBuffer = config.pendingPostBuff;
        pendingBuffer = config.pendingPost;
        // A configured size is used only when it exceeds DEFAULT_CACHE_SIZE. With the default of
        // 50, a config of 30 stays at 50, while a config of 80 becomes 80.
        if (config.cacheSize > AsyCycleConstant.DEFAULT_CACHE_SIZE) {
            cacheSize = config.cacheSize;
        }
        dataSave = config.dataSave;
        // Called once, with a null map for the extra parameters, before any message can reach this
        // handler.
        dataSave.setConfigParam(config.context, config.singleStorageNumber,  config.singleStorageSize,
                config.storagePath, config.storageName, (Map) null);
    }

    /**
      * <p>Function: handleMessage </p>
      * <p>Description: 处理消息</p>
      * <p>param: [msg]</p>
      * <p>return: void</p>
      * <p>Throws: </p>
      */
    @Override
    public void handleMessage(Message msg) {
        try {
            if (AsyCycleConstant.MESSAGE_HAVE_LOG == msg.what) { // 有日志需要存储
                // The threshold is tested before the new item is appended. The item that crosses
                // it is therefore written on a later message or refresh, not this one.
                if (isPendingBigger(cacheSize)) {
                    // If the active buffer still holds items from a failed save, it is saved again
                    // instead of being swapped, and the pending buffer keeps growing meanwhile.
                    if (prepareActiveBuffer()) {
                        flushBuffer(activeBuffer);
                    }
                }
                Object object = msg.obj;
                if (object != null) {
                    // Because of erasure the cast checks nothing, so an object of the wrong type
                    // only fails inside the buffer's append.
                    enqueue((T) object);
                }
            } else if (AsyCycleConstant.MESSAGE_REFRESH_BUFFER == msg.what) { // 刷新buffer
                // Alternates swap and save until both buffers are empty. Stopping at the first
                // failed save keeps it from looping forever on a buffer that cannot be written.
                while (prepareActiveBuffer()) {
                    if (!flushBuffer(activeBuffer)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("DataCollectionHandler", "处理日志存储失败" + e.getMessage());
        }
    }

    /**
     * <p>Function: enqueue </p>
     * <p>Description: 将消息放入消息队列 </p>
     * <p>param: [object]</p>
     * <p>return: boolean</p>
     * <p>Throws: </p>
     */
    private boolean enqueue(T object) {
        try {
            pendingBuffer.append(object);
        } catch (Exception e) {
            Log.w("AsyCycleHandler", object.toString() +"消息入队列失败" + e.getMessage());
        }
        return true;
    }

    /**
      * <p>Function: isPendingBigger </p>
      * <p>Description: 当前等待存储buffer是否比 compareSize 大</p>
      * <p>param: [compareSize]</p>
      * <p>return: boolean</p>
      * <p>Throws: </p>
      */
    private boolean isPendingBigger(int compareSize) {
        boolean ret = pendingBuffer.biggerThan(compareSize);
        return  ret;
    }

    /**
     * Returns true when activeBuffer has something to save. An unsaved active buffer is kept as
     * is. Otherwise a non-empty pending buffer becomes active and a fresh instance from
     * newEmptyInstance takes its place. Returns false only when both buffers are empty.
     */
    private boolean prepareActiveBuffer() {
        boolean ret = true;
        if (activeBuffer.isEmpty()) {
            if (pendingBuffer.isEmpty()) {
                ret = false;
            } else {
                activeBuffer = pendingBuffer;
                pendingBuffer = pendingBuffer.newEmptyInstance();
                ret = !activeBuffer.isEmpty();
            }
        }
        return  ret;
    }

    private boolean flushBuffer(IBuffer<T> buffer) {
        try {
            if (dataSave != null) {
                dataSave.saveLog(buffer);
            }
            // The buffer is cleared only after saveLog returns, so its data survives for a retry
            // if saveLog throws. The boolean from saveLog is ignored; only an exception counts as
            // a failure.
            buffer.clear();
        } catch (Exception e) {
            Log.w("AsyCycleHandler", "日志存储出现失败，不影响正常功能" + e.getMessage());
            return false;
        }
       return true;
    }

}
