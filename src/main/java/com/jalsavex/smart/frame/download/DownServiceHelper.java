/*
 * Static helpers for a download service whose tasks live in a caller-owned map keyed by a task id
 * made from URL and local path. dealWithOrder reads an order Intent, finds or creates the task's
 * DownBean, and then starts, pauses, stops or removes it through the DataTransfer singleton, which
 * initializeDown configures. dealWifi, dealMobile and dealNetworkUnused walk the same map when
 * connectivity changes: they resume tasks that are waiting, auto-paused or failed to start, or
 * they auto-pause running ones. Each state change is reported by posting a Message whose obj is an
 * Intent describing the task to the given Handler.
 */
package com.jalsavex.smart.frame.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.LogHandler;
import com.jalsavex.smart.datatransfer.DataProcessOptions;
import com.jalsavex.smart.datatransfer.DataTransfer;
import com.jalsavex.smart.datatransfer.DataTransferConfiguration;
import com.jalsavex.smart.datatransfer.download.BaseFileDownLoader;
import com.jalsavex.smart.datatransfer.listener.IDataProcessListener;

import java.util.Map;

/**
 * 下载服务辅助工具
 */
public final class DownServiceHelper {

    /**
     * The private constructor blocks instances; every member is static.
     */
    private DownServiceHelper() {

    }


    /**
     * Data is valid only when both strings are non-empty; TextUtils.isEmpty treats null and ""
     * alike, so either one rejects the pair.
     */
    public static boolean isValidData(final String remoteUrl, final String localPath) {
        boolean isInvalid = TextUtils.isEmpty(remoteUrl)
                || TextUtils.isEmpty(localPath);

        Logger.w("DownServiceHelper", "判断当前下载数据是否有效" + (!isInvalid));


        return !isInvalid;
    }


    public static String generateTaskId(final String remoteUrl, final String localPath) {

        return remoteUrl + "||" + localPath;
    }


    /**
     * 返回订单号
     *
     * @param intent
     * @return
     */
    public static String getOrderCode(final Intent intent) {
        if (intent == null) {
            return null;
        }
        // Returns null when the extra is absent, which dealWithOrder treats as "no action
        // requested".
        return intent.getStringExtra("key_down_order_code");
    }


    /**
     * 返回任务Id
     *
     * @param intent
     * @return
     */
    public static String getTaskId(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("key_down_order_task_id");
    }


    /**
     * 根据创建订单 intent,解析出数据(taskId,downUrl,localPath,isDownInNotWifi);
     *
     * @param intent
     * @return
     */
    public static DownBean parseCreateOrder(final Intent intent) {
        if (intent == null) {
            return null;
        }
        String remoteUrl = intent
                .getStringExtra("key_remote_down_url");
        String localPath = intent
                .getStringExtra("key_remote_down_file_path");

        boolean isDownInNotWifi = intent.getBooleanExtra(
                "key_is_down_in_not_wifi", false);
        // The id is built before validation, so it also appears in the log for rejected input.
        String downId = DownServiceHelper.generateTaskId(remoteUrl,
                localPath);

        boolean isValid = DownServiceHelper.isValidData(remoteUrl, localPath);

        Logger.w("DownServiceHelper", "收到一个创建下载的任务，地址是" + remoteUrl + " 本地存储是 "
                + localPath + " 非wifi是否下载 " + isDownInNotWifi + " taskId "
                + downId + " 当前下载参数是否有效 "
                + isValid);

        // Stays null for invalid input, which makes dealWithOrder bail out; a valid bean starts in
        // WAIT with no manager id until startTask sets one.
        DownBean db = null;
        if (isValid) {
            db = new DownBean();
            db.setDownInNotWifi(isDownInNotWifi);
            db.setDownUrl(remoteUrl);
            db.setLocalPath(localPath);
            db.setTaskId(downId);
            db.setStatus(DownBean.DOWN_STATUS.WAIT);
        }
        return db;
    }


    public static boolean isExistTask(final String taskId, final Map<String, DownBean> downMap) {

        // An empty id or an empty or null map both count as "not present", so callers need no null
        // checks of their own.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        if (downMap == null || downMap.isEmpty()) {
            return false;
        }

        return downMap.containsKey(taskId);
    }


    /**
     * 设置任务下载状态
     *
     * @param taskId
     * @param downMap
     * @param downStatus
     * @return
     */
    public static boolean setTaskStatus(final String taskId, final Map<String, DownBean> downMap, final DownBean.DOWN_STATUS downStatus) {

        if (downStatus == null) {
            return false;
        }
        // Status changes only when the key exists and maps to a non-null bean; otherwise false is
        // returned and nothing is touched.
        if (isExistTask(taskId, downMap)) {
            DownBean db = downMap.get(taskId);
            if (db != null) {
                db.setStatus(downStatus);
                return true;
            }
        }
        return false;

    }


    /**
     * Returns false and changes nothing when the id is not in the map.
     */
    public static boolean removeTask(final String taskId, final Map<String, DownBean> downMap) {

        if (isExistTask(taskId, downMap)) {
            downMap.remove(taskId);
            return true;
        }

        return false;
    }


    public static boolean addTask(final DownBean bean, final Map<String, DownBean> downMap) {

        if (bean == null || downMap == null) {
            return false;
        }

        // A duplicate keeps the bean already stored, and the incoming one is discarded; the false
        // result lets dealWithOrder switch to the stored bean.
        if (isExistTask(bean.getTaskId(), downMap)) {
            Logger.w("DownServiceHelper", "任务已经存在，不能重复添加" + bean.toString());
            return false;
        }

        downMap.put(bean.getTaskId(), bean);

        return true;
    }

    /**
     * 开始下载任务
     *
     * @param db
     * @param listener
     * @param options
     * @return
     */
    public static boolean startTask(final DownBean db, final IDataProcessListener listener, final DataProcessOptions options) {
        if (db == null) {
            return false;
        }
        try {
            // The manager id returned here is what stopTask, pauseTask and removeTask later pass
            // to DataTransfer, so it must be stored before any of them runs.
            String managerId = DataTransfer.getInstance().downFile(db.getDownUrl(), db.getLocalPath(), listener, options);
            db.setDownManagerId(managerId);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught. START_FAIL marks the task for a retry by
            // dealWifi or dealMobile; any other exception propagates to the caller.
            db.setStatus(DownBean.DOWN_STATUS.START_FAIL);
            return false;
        }
        // DOWNING is set only after downFile returned without throwing.
        db.setStatus(DownBean.DOWN_STATUS.DOWNING);


        Logger.i("DownServiceHelper", "启动任务下载:" + db.toString());

        return true;
    }

    /**
     * 停止下载任务
     *
     * @param db
     * @return
     */
    public static boolean stopTask(final DownBean db) {
        if (db == null) {
            return false;
        }
        // stopTask and removeTask pass true here, while pauseTask passes false; that flag is the
        // only difference in their DataTransfer call.
        DataTransfer.getInstance().stop(db.getDownManagerId(), true);
        db.setStatus(DownBean.DOWN_STATUS.STOP);

        Logger.i("DownServiceHelper", "停止下载任务:" + db.toString());

        return true;
    }

    /**
     * 停止下载任务并从队列中移除
     *
     * @param db
     * @param downMap
     * @return
     */
    public static boolean removeTask(final DownBean db, final Map<String, DownBean> downMap) {
        if (db == null) {
            return false;
        }
        // The transfer is stopped before the bean leaves the map.
        DataTransfer.getInstance().stop(db.getDownManagerId(), true);

        // The map removal's result is ignored, so this returns true even when the task was not
        // stored.
        removeTask(db.getTaskId(), downMap);


        Logger.i("DownServiceHelper", "停止下载任务:" + db.toString());

        return true;
    }


    /**
     * 暂停下载任务
     *
     * @param db
     * @param isAutoPause
     * @return
     */
    public static boolean pauseTask(final DownBean db, final boolean isAutoPause) {
        if (db == null) {
            return false;
        }
        DataTransfer.getInstance().stop(db.getDownManagerId(), false);
        // AUTO_PAUSE marks a pause caused by the network and is resumed by dealWifi and
        // dealMobile; MANUAL_PAUSE is never resumed by those handlers.
        if (isAutoPause) {
            db.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
        } else {
            db.setStatus(DownBean.DOWN_STATUS.MANUAL_PAUSE);
        }

        Logger.i("DownServiceHelper", "暂停下载任务:" + db.toString());
        return true;
    }


    /**
     * @param context
     * @return
     */
    public static boolean initializeDown(final Context context) {
        if (context == null) {
            return false;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The downloader runs on a pool of five threads.
        DataTransferConfiguration config = new DataTransferConfiguration.Builder(
                context).fileDownloader(new BaseFileDownLoader(context))
                .handler(new Handler())
                .threadPoolSize(5) // 线程池内线程的个数
                .build();
        DataTransfer.getInstance().init(config);

        Logger.i("DownServiceHelper", "初始化下载");

        return true;
    }


    /**
     * 处理订单
     *
     * @param intent
     */
    public static boolean dealWithOrder(final Intent intent, final Map<String, DownBean> downMap, final DownService downService, final Handler sender, final Intent refreshIntent, final DataProcessOptions options) {
        if (intent == null || downMap == null) {
            Logger.e("DownServiceHelper", "dealWithOrder:参数不能为null.");
            return false;
        }

        DownBean db = null;
        String taskId = getTaskId(intent);
        boolean isExistTask = false;
        // A task id carried by the intent takes priority; without a stored match the intent is
        // parsed as a create order.
        if (downMap.containsKey(taskId)) {
            db = (DownBean) downMap.get(taskId);
            isExistTask = true;
        } else {
            db = parseCreateOrder(intent);
            // addTask fails either for a null bean or for a duplicate id; the null check tells
            // these apart. Example: an order without a task id, but with the URL and path of a
            // stored task, resolves to the stored bean.
            if (!DownServiceHelper.addTask(db, downMap) && db != null) {
                // The same task is already stored, so the stored bean is used.
                db = downMap.get(db.getTaskId());
                isExistTask = true;
            }
        }
        // Reached when the create fields were missing or empty.
        if (db == null) {
            Logger.e("DownServiceHelper", "dealWithOrder:db =null.");
            return false;
        }

        String orderCode = getOrderCode(intent);
        // Without an order code the call still returns true, and a newly parsed task stays in the
        // map in WAIT without being started.
        if (orderCode != null) {
            Logger.e("DownServiceHelper", "dealWithOrder:db =" + db.getTaskId() + " orderCoder=" + orderCode);

            // A create order on a stored DOWNING task does nothing. Any other state, including
            // STOP, MANUAL_PAUSE and START_FAIL, is started again.
            if (TextUtils.equals(orderCode, "value_order_code_status_create")) {
                // 创建订单
                if (isExistTask && db.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                    // 重复创建正在下载的订单，直接返回
                    return true;
                }
                if (!DownServiceHelper.startTask(db, downService, options)) {
                    // A failed start leaves START_FAIL, so the posted Intent carries BEGIN_FAIL.
                    sendBroadCast(db, sender, refreshIntent);
                    return false;
                }

            } else if (TextUtils.equals(orderCode, "value_order_code_status_pause")) {
                // 暂停订单
                if (!DownServiceHelper.pauseTask(db, false)) {
                    return false;
                }
            } else if (TextUtils.equals(orderCode, "value_order_code_status_stop")) {
                // 停止订单
                if (!DownServiceHelper.stopTask(db)) {
                    return false;
                }
            } else if (TextUtils.equals(orderCode, "value_order_code_status_remove")) {
                // 删除订单
                if (!DownServiceHelper.removeTask(db, downMap)) {
                    return false;
                }
            }
        }
        // Unrecognized order codes also end here and report success.
        return true;
    }

    /**
     * wifi下
     */
    public static void dealWifi(final Map<String, DownBean> downMap, final IDataProcessListener listener, final Handler sender, final Intent refreshIntent, final DataProcessOptions options) {
        if (downMap == null) {
            LogHandler.e("DownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogHandler.w("DownServiceHelper", "wifi下，所有暂停或等待的线程开始下载");
        DownBean db = null;
        // Beans are updated in place and entries are never added or removed, so iterating entrySet
        // while starting tasks does not change the map's structure.
        for (Map.Entry<String, DownBean> entry : downMap.entrySet()) {
            db = entry.getValue();
            // MANUAL_PAUSE, STOP and DOWNING tasks are left alone. After each successful start, a
            // BEGIN message is posted and then a status message.
            if (db.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE || db.getStatus() == DownBean.DOWN_STATUS.WAIT || db.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
                if (DownServiceHelper.startTask(db, listener, options)) {
                    sendBeginBroadCast(db, sender, refreshIntent);
                    sendBroadCast(db, sender, refreshIntent);
                }
            }
        }
    }

    /**
     * 移动网络下
     */
    public static void dealMobile(final Map<String, DownBean> downMap, final IDataProcessListener listener, final Handler sender, final Intent refreshIntent, final DataProcessOptions options) {
        if (downMap == null) {
            LogHandler.e("DownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e("DownServiceHelper", "有网络，非wifi下，允许非wifi下载的暂停或等待线程下载，不允许非wifi下载的线程停止下载");
        for (Map.Entry<String, DownBean> entry : downMap.entrySet()) {
            DownBean db = entry.getValue();
            // 非wifi下下载
            if (db.getDownInNotWifi()) {
                // These tasks may use mobile data, so they resume from the same three states that
                // dealWifi resumes.
                if (db.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE
                        || db.getStatus() == DownBean.DOWN_STATUS.WAIT
                        || db.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
                    if (DownServiceHelper.startTask(db, listener, options)) {
                        DownServiceHelper.sendBeginBroadCast(db, sender, refreshIntent);
                        DownServiceHelper.sendBroadCast(db, sender, refreshIntent);
                    }
                }
            }
            // 非WIFI不允许下载
            if (!db.getDownInNotWifi()) {
                // Running tasks without mobile permission are auto-paused, which lets dealWifi
                // resume them once Wi-Fi returns.
                if (db.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                    // 暂停队列
                    if (DownServiceHelper.pauseTask(db, true)) {
                        DownServiceHelper.sendBroadCast(db, sender, refreshIntent);
                    }
                }
            }
        }
    }


    /**
     * 无网络时
     */
    public static void dealNetworkUnused(final Map<String, DownBean> downMap, final Handler sender, final Intent refreshIntent) {
        if (downMap == null) {
            LogHandler.e("DownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e("DownServiceHelper", "无网络，正在下载的线程停止！");
        for (Map.Entry<String, DownBean> entry : downMap.entrySet()) {
            DownBean db = entry.getValue();
            // 无网络暂停所有正在下载的任务
            if (db.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                if (DownServiceHelper.pauseTask(db, true)) {
                    DownServiceHelper.sendBroadCast(db, sender, refreshIntent);
                }
            }
        }
    }

    /**
     * 发送广播
     *
     * @param db
     */
    public static void sendBroadCast(final DownBean db, final Handler sender, final Intent refreshIntent) {
        // A null Handler means nothing is posted.
        if (db == null || sender == null) {
            return;
        }
        Intent intent = getNewIntent(db);
        // Only the two pause states and START_FAIL add a status extra; for DOWNING, WAIT or STOP
        // the Intent carries just the task fields.
        if (db.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
            intent.putExtra("broadcast_download_status", DownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
        }
        if (db.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) {
            intent.putExtra("broadcast_download_status", DownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
        }
        if (db.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
            intent.putExtra("broadcast_download_status", DownServiceConstant.DOWNLOAD_STATUS.BEGIN_FAIL);
        }

        // The Message is taken from the Handler's pool with the Handler as its target, and
        // sendToTarget queues it, so the receiver handles SEND_BROADCAST_MSG later on the
        // Handler's thread.
        Message msg = sender.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        msg.sendToTarget();
    }

    public static void sendBeginBroadCast(final DownBean db, final Handler sender, final Intent refreshIntent) {
        if (db == null || sender == null) {
            return;
        }

        Intent intent = getNewIntent(db);
        // Always marks BEGIN, whatever the bean's current status.
        intent.putExtra("broadcast_download_status", DownServiceConstant.DOWNLOAD_STATUS.BEGIN);

        Message msg = sender.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        msg.sendToTarget();
    }

    public static Intent getNewIntent(final DownBean db) {
        Intent intent = new Intent();
        if (db != null) {
            // Using the task id as the action lets a receiver tell tasks apart by action. The
            // "isdownfile" extra carries the allow-download-off-Wi-Fi flag. A null bean yields an
            // Intent with no action and no extras.
            intent.setAction(db.getTaskId());
            intent.putExtra(
                    "broadcast_string_key_remote_url", db
                            .getDownUrl());
            intent.putExtra(
                    "broadcast_string_local_path", db
                            .getLocalPath());
            intent.putExtra(
                    "broadcast_bool_isdownfile", db
                            .getDownInNotWifi());
        }
        return intent;
    }
}
