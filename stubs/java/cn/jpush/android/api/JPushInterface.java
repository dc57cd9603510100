/*
 * Stand-in for the JPush client's cn.jpush.android.api.JPushInterface (the JPush SDK is not
 * served). No push cloud is contacted: everything succeeds locally.
 * - init() gives the device a registration id (made once, kept in the "jpush_stand_in"
 *   preferences) and broadcasts ACTION_REGISTRATION_ID with it to the app's own package, as the
 *   SDK does once it has registered.
 * - setAliasAndTags() stores the alias and tags and calls the callback with code 0 on the main
 *   thread; setAlias/deleteAlias/setTags/checkTagBindState/setMobileNumber report their result
 *   to the app's JPushMessageReceiver with a broadcast (see JPushMessageReceiver).
 * A push itself is delivered by broadcasting one of the ACTION_* intents below to the app's
 * package (e.g. ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, or ACTION_NOTIFICATION_OPENED with
 * EXTRA_EXTRA holding the push's JSON); the app's receiver then handles it as a real push.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_MOBILE = "mobile_number";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        String registrationId = getRegistrationID(appContext);
        log("init, registration id " + registrationId);
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        appContext.sendBroadcast(intent);
    }

    /**
     * The id is made on first use and kept, so it stays the same across starts.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (TextUtils.isEmpty(id)) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString(KEY_ALIAS, alias);
        }
        if (tags != null) {
            editor.putStringSet(KEY_TAGS, new HashSet<>(tags));
        }
        editor.apply();
        log("setAliasAndTags " + alias + " " + tags);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        Intent intent = operationResult(context, JPushMessageReceiver.OPERATION_ALIAS, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        context.getApplicationContext().sendBroadcast(
                operationResult(context, JPushMessageReceiver.OPERATION_ALIAS, sequence));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> stored = tags == null ? new HashSet<String>() : new HashSet<>(tags);
        prefs(context).edit().putStringSet(KEY_TAGS, stored).apply();
        Intent intent = operationResult(context, JPushMessageReceiver.OPERATION_TAG, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_TAGS, stored.toArray(new String[0]));
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Set<String> stored = prefs(context).getStringSet(KEY_TAGS, new HashSet<String>());
        Intent intent = operationResult(context, JPushMessageReceiver.OPERATION_CHECK_TAG, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_CHECK_TAG, tag);
        intent.putExtra(JPushMessageReceiver.EXTRA_TAG_CHECK_STATE, stored.contains(tag));
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        prefs(context).edit().putString(KEY_MOBILE, mobileNumber).apply();
        Intent intent = operationResult(context, JPushMessageReceiver.OPERATION_MOBILE_NUMBER, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_MOBILE_NUMBER, mobileNumber);
        context.getApplicationContext().sendBroadcast(intent);
    }

    private static Intent operationResult(Context context, String operation, int sequence) {
        log(operation + " #" + sequence);
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
