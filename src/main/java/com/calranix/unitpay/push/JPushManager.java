/*
 * Keeps one shared manager that starts the JPush SDK, registers the device's Android id as its
 * push alias and stores registration state in a ShareCache. init() sets SDK debug mode to match
 * LibDebug.isLogOn, initialises JPush and calls setAliasOnce(), which posts message 1001 to
 * handler. The handler calls setAliasAndTags, and aliasCallback then either records success in the
 * cache or reposts the same message a minute later. Registration ids arrive from outside through
 * saveRegistrationId, are cached and passed on to the listener if one is set.
 */
package com.calranix.unitpay.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import zenratro.cache.sharepreference.ShareCache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.info.SystemInfo;

public class JPushManager {
    /**
     * Created lazily by getInstance; later calls ignore their context argument and return the
     * first instance.
     */
    private static JPushManager instance;
    private Context appContext;
    private ShareCache cache;
    private PushRegistrationListener listener;
    public static JPushManager getInstance(Context context) {
        if (instance == null)
            instance = new JPushManager(context);
        return instance;
    }

    private JPushManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();
        this.cache = new ShareCache(context, "mbr_jpush_dc");
    }

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Going by the log text, code 0 counts as success and 6002 as a timeout; any other
            // code is only logged, so the alias stays unmarked and is tried again on the next
            // init().
            switch (code) {
                case 0:
                    if(LibDebug.isLogOn) {
                        LogUtils.log("DalleTraApplication", "gotResult()", "Set tag and alias success");
                    }
                    markAliasSet();
                    break;
                case 6002:
                    if(LibDebug.isLogOn) {
                        LogUtils.log("DalleTraApplication", "gotResult()", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    }
                    // Reposts message 1001 with the same alias after 60,000 ms, and the handler
                    // then repeats the call.
                    handler.sendMessageDelayed(handler.obtainMessage(1001, alias), 1000 * 60);
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    if(LibDebug.isLogOn) {
                        LogUtils.log("DalleTraApplication", "gotResult()", logs);
                    }
            }

        }

    };

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the manager;
     * 1001 is the only message it acts on.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    JPushInterface.setAliasAndTags(appContext, (String) msg.obj, null, aliasCallback);
                    break;
            }
        }
    };

    private void markAliasSet() {
        cache.put("alias",true);
    }

    public void saveRegistrationId(String registrationId) {
        cache.put("registrationId", registrationId);
        if(null != listener) {
            listener.onRegistrationId(registrationId);
        }
    }

    public String getRegistrationId() {
        // Returns an empty string until an id has been saved.
        return (String) cache.get("registrationId", "");
    }

    public void setListener(PushRegistrationListener listener) {
        this.listener = listener;
    }

    public void init() {
        JPushInterface.setDebugMode(LibDebug.isLogOn);
        JPushInterface.init(appContext);
        setAliasOnce();
    }

    /**
     * Registers the device's Android id as its push alias, the id the server knows the device by,
     * until a set succeeds (markAliasSet); a timeout is retried by aliasCallback.
     */
    private void setAliasOnce() {
        if (Boolean.TRUE.equals(cache.get("alias", false))) {
            return;
        }
        String alias = SystemInfo.getAndroidId(appContext);
        if (!TextUtils.isEmpty(alias)) {
            handler.sendMessage(handler.obtainMessage(1001, alias));
        }
    }

}
