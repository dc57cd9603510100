/*
 * Immutable settings for one AsyCycleThread, built through the nested Builder. The setters only
 * record values; build checks the required ones, fills numeric defaults and copies everything into
 * the final fields. AsyCycleHandler takes pendingPostBuff as its starting active buffer,
 * pendingPost as the buffer new items go into and cacheSize as the flush threshold. It passes the
 * context and storage fields to the IDataSave once.
 */
package com.jalsavex.smart.commons.util.looperthread;

import android.app.Application;
import android.content.Context;

import com.jalsavex.smart.commons.util.looperthread.outinterface.IBuffer;
import com.jalsavex.smart.commons.util.looperthread.outinterface.IDataSave;

public class AsyCycleThreadConfig<T> {
    /**
     * The fields are package-private so that AsyCycleHandler and AsyCycleThread can read them
     * directly, without getters.
     */
    final IBuffer<T> pendingPostBuff;
    final IBuffer<T> pendingPost;
    final Context context;
    final IDataSave<T> dataSave;
    final int singleStorageNumber;
    final int singleStorageSize;
    final String storagePath;
    final int  cacheSize;
    final String threadName;
    final String storageName;

    private AsyCycleThreadConfig(Builder builder) {
        this.pendingPostBuff = builder.pendingPostBuff;
        this.pendingPost = builder.pendingPost;
        this.context = builder.context;
        this.dataSave = builder.dataSave;
        this.singleStorageNumber = builder.singleStorageNumber;
        this.singleStorageSize = builder.singleStorageSize;
        this.storagePath = builder.storagePath;
        this.cacheSize = builder.cacheSize;
        this.threadName = builder.threadName;
        this.storageName = builder.storageName;

    }

    public static final class Builder<T> {
        private IBuffer<T> pendingPostBuff;
        private IBuffer<T> pendingPost;
        private Context context;
        private IDataSave<T> dataSave;
        private int singleStorageNumber;
        private int singleStorageSize;
        private String storagePath;
        private int  cacheSize;
        private String threadName;
        private String storageName;

        public Builder(Context context) {
            // A non-Application context is replaced by its application context, so the config,
            // which the worker keeps for its whole lifetime, holds that rather than the caller's
            // context. A null context fails in this constructor with NullPointerException, before
            // build is ever reached.
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
        }

        /**
          * <p>Function: pendingPostBuff </p>
          * <p>Description: 待处理的队列</p>
          * <p>param: [buff]</p>
          * <p>return: AsyCycleThreadConfig.Builder</p>
          * <p>Throws: </p>
          */
        public Builder pendingPostBuff(IBuffer<T> buff) {
            pendingPostBuff = buff;
            return  this;
        }

        public Builder pendingPost(IBuffer<T> buff) {
            pendingPost = buff;
            return  this;
        }

        public Builder dataSave(IDataSave<T> dataSave){
            this.dataSave = dataSave;
            return  this;
        }

        public Builder singleStorageNumber(int number) {
            singleStorageNumber = number;
            return  this;
        }

        public Builder singleStorageSize(int size) {
            singleStorageSize = size;
            return  this;
        }

        public Builder storagePath(String path) {
            this.storagePath = path;
            return  this;
        }

        public Builder cacheSize(int size) {
            this.cacheSize = size;
            return  this;
        }

        public Builder threadName(String name) {
            threadName = name;
            return  this;
        }

        public Builder storageName(String name) {
            this.storageName = name;
            return  this;
        }

        /**
         * Validation runs before defaults are applied. Required values must therefore be set
         * explicitly, while numeric fields left at zero or set negative are filled in afterwards.
         */
        public AsyCycleThreadConfig build() throws IllegalArgumentException {
            validate();
            applyDefaults();
            return new AsyCycleThreadConfig<>(this);
        }

        private void applyDefaults() {
            // Any value of zero or below counts as unset. For example, singleStorageNumber(0)
            // becomes 5, singleStorageSize(-1) becomes 524288 and cacheSize(0) becomes 50.
            if (singleStorageNumber <= 0) {
                singleStorageNumber = AsyCycleConstant.DEFAULT_STORAGE_NUMBER;
            }
            if (singleStorageSize <= 0) {
                singleStorageSize = AsyCycleConstant.DEFAULT_STORAGE_SIZE;
            }
            if (cacheSize <= 0) {
                cacheSize = AsyCycleConstant.DEFAULT_CACHE_SIZE;
            }
            if (threadName ==  null && threadName.length() == 0) {
                threadName = "default_asyCycle_name";
            }
        }

        private void validate() throws IllegalArgumentException {
            // Each check throws on the first missing value, so only one problem is reported per
            // call. A path or name that is blank after trim counts as missing.
            if (pendingPostBuff == null) {
                throw new IllegalArgumentException("初始化参数没有设置mPendingPostBuff，它必须要设置,不能为空");
            }

            if (pendingPost == null) {
                throw new IllegalArgumentException("初始化参数没有设置mPendingPost，它必须要设置,不能为空");
            }

            if (context == null) {
                throw new IllegalArgumentException("初始化参数没有设置mContext，它必须要设置,不能为空");
            }

            if (dataSave == null) {
                throw new IllegalArgumentException("初始化参数没有设置mDataSave，它必须要设置,不能为空");
            }

            if (storagePath == null || storagePath.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mStorageDir，它必须要设置,不能为空");
            }

            if (storageName == null || storageName.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mStorageName，它必须要设置,不能为空");
            }

            if (threadName == null || threadName.trim().length() == 0) {
                throw new IllegalArgumentException("初始化参数没有设置mThreadName，它必须要设置,不能为空");
            }

        }
    }
}
