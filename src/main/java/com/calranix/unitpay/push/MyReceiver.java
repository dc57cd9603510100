/*
 * Handles JPush broadcast intents by action, logging each one with its extras. A registration id
 * is saved through JPushManager, a notification tap is passed to PushEventDealer, and a custom
 * message goes to onMessageReceived, which does nothing. Notification-received, rich push callback
 * and connection-change actions are only logged, and unknown actions are logged as unhandled.
 */
package com.calranix.unitpay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, such as one from an intent with no extras reaching bundleToString, is
		// caught and dropped, so the broadcast then ends without further handling.
		try {
			Bundle bundle = intent.getExtras();
			PushLogger.info("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				PushLogger.info("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
				// Saving also notifies the registration listener set on JPushManager, if there is
				// one.
				JPushManager.getInstance(context).saveRegistrationId(regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				PushLogger.info("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				onMessageReceived(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				PushLogger.info("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				PushLogger.info("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				PushLogger.info("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
				PushEventDealer.getInstance().onPushClick(context, bundle);//处理用户点击
			} else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())){
			        PushLogger.info("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is missing.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				PushLogger.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
			} else {
				PushLogger.info("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){

		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle){
		// Builds one line per extra, each starting with a newline, for the log written in
		// onReceive.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id and the connection flag are read with their own typed getters
			// because they are stored as int and boolean, not as strings.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					PushLogger.verbose("JIGUANG-Example", "This message has no Extra data");
					continue;
				}
				
				try {
					// Each top-level JSON key becomes its own line under the EXTRA key: for
					// example, {"a":1,"b":"x"} adds "key:cn.jpush.android.EXTRA, value: [a - 1]"
					// and "... [b - x]". Text that is not valid JSON logs an error and adds
					// nothing.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					PushLogger.error("JIGUANG-Example", "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void onMessageReceived(Context context, Bundle bundle) {
	}

}
