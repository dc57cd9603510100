/*
 * Holds the keys and codes that DownService and its callers exchange through Intents. These cover
 * order extras read on start, the progress throttle key, status values, and the extra keys of each
 * per-task broadcast.
 */
package com.jalsavex.smart.frame.download;

public final class DownServiceConstant {

    private DownServiceConstant(){
        //该类不能实现实例化
    }

    /**
     * Values put under BROADCAST_DOWNLOAD_STATUS. Begin sends BEGIN, progress sends DOWNLOADING
     * and failure sends FAIL. Completion sends AUTO_PAUSE, MANUAL_PAUSE, STOP or FINISH, chosen
     * from the DownBean status.
     */
    public enum  DOWNLOAD_STATUS{
        /**下载开始*/
    	BEGIN,
        /**下载中*/
        DOWNLOADING,
        /**下载成功*/
        FINISH,
        /**下载失败*/
        FAIL,
        /**自动暂停*/
        AUTO_PAUSE,
        /**手动暂停*/
        MANUAL_PAUSE,
        /**开启失败*/
    	BEGIN_FAIL,
        /**手动停止*/
        STOP
    }

    /**发送广播的常量值*/
    public static final int SEND_BROADCAST_MSG = 100;
    /**
     * 进度广播间隔时间 key
     */
    public static final String KEY_BROADCAST_TIME = "key_broadcast_time";
    /**任务id*/
    public static final String KEY_DOWN_ORDER_TASK_ID = "key_down_order_task_id";
    /**任务code*/
    public static final String KEY_DOWN_ORDER_CODE = "key_down_order_code";
    public static final String VALUE_ORDER_CODE_STATUS_CREATE = "value_order_code_status_create";
    public static final String VALUE_ORDER_CODE_STATUS_STOP = "value_order_code_status_stop";
    /**暂停*/
    public static final String VALUE_ORDER_CODE_STATUS_PAUSE = "value_order_code_status_pause";
    /**移除*/
    public static final String VALUE_ORDER_CODE_STATUS_REMOVE = "value_order_code_status_remove";

    /**下载地址*/
    public static final String KEY_DOWN_URL = "key_remote_down_url";
    /**本地文件路径*/
    public static final String KEY_LOCAL_FILE_PATH = "key_remote_down_file_path";
    public static final String KEY_IS_DOWN_IN_NOT_WIFI = "key_is_down_in_not_wifi";
    /**
     * 广播 extra key
     */
    public static final String BROADCAST_STRING_REMOTE_URL = "broadcast_string_key_remote_url";
    /**
     * Every broadcast carries the remote URL, this local path and the isDown flag. The progress
     * and total longs are set only on DOWNLOADING broadcasts.
     */
    public static final String BROADCAST_STRING_LOCAL_PATH = "broadcast_string_local_path";
    public static final String BROADCAST_LONG_PROGRESS = "broadcast_long_progress";
    public static final String BROADCAST_LONG_TOTAL = "broadcast_long_total";
    public static final String BROADCAST_BOOL_ISDOWNFILE = "broadcast_bool_isdownfile";
    /**
     * Holds an Exception object, set only on FAIL broadcasts.
     */
    public static final String BROADCAST_BOOL_EXCEPTION = "broadcast_bool_exception_msg";
    /**
     * May be absent on a completion broadcast, when the task id was not in the service's map.
     */
    public static final String BROADCAST_DOWNLOAD_STATUS = "broadcast_download_status";
}
