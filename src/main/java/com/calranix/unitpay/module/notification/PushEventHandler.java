/*
 * Turns a push payload, given as a JSON string, into navigation. handlePush parses it, reads
 * "action" and sends NOTIFY, TRANSFER, PAYMENT and OTC_TRANSFER each to its own handler. Notify
 * and OTC payloads are mapped whole onto MBRNotification. Transfer and payment payloads must carry
 * a matching type, an id and a notificationId before AppNavigator opens the transaction detail.
 * JSON and mapping errors are caught inside this class.
 */
package com.calranix.unitpay.module.notification;

import android.content.Context;
import android.text.TextUtils;

import com.calranix.wallet.core.worker.JsonUtils;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.app.config.ServerConfig;
import com.calranix.wallet.network.bean.MBRNotification;

import org.json.JSONObject;

public class PushEventHandler {
    private static PushEventHandler instance;
    private static final String TAG = "PushEventHandler";

    /**
     * Created on the first call and reused afterwards; the constructor is private.
     */
    public static PushEventHandler getInstance() {
        if (instance == null) {
            instance = new PushEventHandler();
        }
        return instance;
    }

    private PushEventHandler() {
    }

    public void handlePush(Context context, String extras) {
        Logger.i(TAG, "openPush(): extras=" + extras);

        JSONObject jobj = null;
        String action = null;
        try {
            jobj = new JSONObject(extras);
            // getString throws when the key is missing, so a payload without an action is logged
            // and dropped here; the empty check below only sees an action that is present but
            // empty.
            action = jobj.getString("action");

        } catch (Exception e) {
            Logger.log(TAG, e);
            return;
        }
        if (TextUtils.isEmpty(action)) {
            Logger.e(TAG, "action is empty");
        } else {
            // Actions other than these four fall through with nothing logged.
            if ("NOTIFY".equals(action)) {
                handleNotify(context, jobj);
            } else if ("TRANSFER".equals(action)) {
                handleTransfer(context, jobj);
            } else if ("PAYMENT".equals(action)) {
                handlePayment(context, jobj);
            } else if ("OTC_TRANSFER".equals(action)) {
                handleOtcTransfer(context, jobj);
            }
        }
    }

    private void handleNotify(Context context, JSONObject jobj) {
        MBRNotification notification = null;
        try {
            // The whole payload, action included, is mapped; a mapping failure is ignored and ends
            // the call through the null check.
            notification = JsonUtils.json2pojo(jobj.toString(), MBRNotification.class);
        } catch (Exception e) {
        }
        if (notification == null) {
            return;
        }

        NotificationParams params = new NotificationParams();
        params.setNotification(notification);
        AppNavigator.openNotificationDetail(context, params);
    }

    private void handleTransfer(Context context, JSONObject jobj) {
        try {
            // The type must repeat TRANSFER. A missing type, transactionId or notificationId
            // throws from getString and is only logged by the catch below.
            String type = jobj.getString("type");
            if (!"TRANSFER".equals(type)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(type)");
                return;
            }
            String transactionId = jobj.getString("transactionId");
            if (TextUtils.isEmpty(transactionId)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(transactionId)");
                return;
            }

            String notificationId = jobj.getString("notificationId");
            if (TextUtils.isEmpty(notificationId)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(notificationId)");
                return;
            }

            // false marks a transfer and the payment handler passes true; this class passes true
            // as the last argument, while the list screen passes false.
            AppNavigator.openTxDetail(context,false,transactionId,notificationId,true);

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void handlePayment(Context context, JSONObject jobj) {
        try {
            String type = jobj.getString("type");
            // Same checks as the transfer case, with PAYMENT as the type and payBillId as the id.
            if (!"PAYMENT".equals(type)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(type)");
                return;
            }

            String payBillId = jobj.getString("payBillId");
            if (TextUtils.isEmpty(payBillId)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(payBillId)");
                return;
            }

            String notificationId = jobj.getString("notificationId");
            if (TextUtils.isEmpty(notificationId)) {
                Logger.e(TAG, "openPush:TextUtils.isEmpty(notificationId)");
                return;
            }

            AppNavigator.openTxDetail(context,true,payBillId,notificationId,true);

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void handleOtcTransfer(Context context, JSONObject jobj) {
        MBRNotification notification = null;
        try {
            notification = JsonUtils.json2pojo(jobj.toString(), MBRNotification.class);
        } catch (Exception e) {
            Logger.log(e);
        }
        if (notification == null) {
            return;
        }

        OTCParams otcParams = new OTCParams();
        // The OTC order page URL is built from the order id and type carried in the mapped
        // notification.
        String orderUrl = ServerConfig.buildOrderUrl(notification.getOrderId(), notification.getType());
        otcParams.setUrl(orderUrl);
        AppNavigator.openOTC(context, otcParams);
    }
}
