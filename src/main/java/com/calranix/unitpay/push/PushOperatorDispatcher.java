package com.calranix.unitpay.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Handles the results of JPush tag, tag-check, alias and mobile-number operations. A tag or alias
 * operation that failed because the push service timed out (6002) or was busy (6014) is sent
 * again after 60 seconds, with the same sequence number; other results are only logged.
 */
public class PushOperatorDispatcher {
    private static final String TAG = "PushOperatorDispatcher";
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_BUSY = 6014;
    private static final long RETRY_DELAY = 1000 * 60;

    private static PushOperatorDispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PushOperatorDispatcher getInstance() {
        if (instance == null) {
            instance = new PushOperatorDispatcher();
        }
        return instance;
    }

    private PushOperatorDispatcher() {
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        PushLogger.info(TAG, "tag operation result: " + message);
        if (needRetry(message)) {
            final Context appContext = context.getApplicationContext();
            final int sequence = message.getSequence();
            final Set<String> tags = message.getTags();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JPushInterface.setTags(appContext, sequence, tags);
                }
            }, RETRY_DELAY);
        }
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        PushLogger.info(TAG, "tag " + message.getCheckTag() + " bound: "
                + message.getTagCheckStateResult() + ", code " + message.getErrorCode());
    }

    public void handleAliasOperatorResult(Context context, JPushMessage message) {
        PushLogger.info(TAG, "alias operation result: " + message);
        if (needRetry(message)) {
            final Context appContext = context.getApplicationContext();
            final int sequence = message.getSequence();
            final String alias = message.getAlias();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JPushInterface.setAlias(appContext, sequence, alias);
                }
            }, RETRY_DELAY);
        }
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        PushLogger.info(TAG, "mobile number " + message.getMobileNumber() + ", code "
                + message.getErrorCode());
    }

    private boolean needRetry(JPushMessage message) {
        int code = message.getErrorCode();
        if (code == ERROR_TIMEOUT || code == ERROR_BUSY) {
            PushLogger.warn(TAG, "operation #" + message.getSequence() + " failed with " + code
                    + ", retrying in 60s");
            return true;
        }
        return false;
    }
}
