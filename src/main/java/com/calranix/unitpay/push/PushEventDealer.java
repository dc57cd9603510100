/*
 * Routes a tapped push notification to the app. The EXTRA string from the notification bundle is
 * passed to the Application object when it implements PushClickHandler, and dropped otherwise.
 */
package com.calranix.unitpay.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class PushEventDealer {

    public interface PushClickHandler {
        void handlePushClick(Context context, String extra);
    }

    private static PushEventDealer instance;

    public static PushEventDealer getInstance() {
        if (null == instance) {
            instance = new PushEventDealer();
        }
        return instance;
    }

    private PushEventDealer() {

    }

    public void onPushClick(Context context, Bundle cbData) {
        if(LibDebug.isLogOn) {
            LogUtils.log("PushEventDealer", "onPushClick()", "");
        }
        String extra = cbData.getString("cn.jpush.android.EXTRA");
        // A null or empty extra stops here, so the handler is only ever called with a non-empty
        // string.
        if (TextUtils.isEmpty(extra)) {
            if(LibDebug.isLogOn) {
                LogUtils.log("PushEventDealer", "onPushClick()", "no extra");
            }
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if(!(applicationContext instanceof PushClickHandler)) {
            return;
        }
        PushClickHandler pushClickHandler = (PushClickHandler) applicationContext;
        // The handler gets the caller's context, not the application context used for the type
        // check.
        pushClickHandler.handlePushClick(context, extra);
    }
}
