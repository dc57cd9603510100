/*
 * Runs downloads as a started Android service. Orders arrive as Intents in onStartCommand and go
 * to DownServiceHelper together with the shared task map, handler and download options.
 * IDataProcessListener callbacks update the matching DownBean in downBeans, keyed by the id that
 * generateTaskId builds from the URL and local path. Each callback posts an Intent, with that id
 * as its action, to a background HandlerThread, where BroadcastHandler sends it. NetworkObserver
 * changes are routed to the helper's wifi, mobile or unavailable handling. onDestroy nulls the
 * handler, so any later callback returns without broadcasting.
 */
package com.jalsavex.smart.frame.download;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.Time;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.LogHandler;
import com.jalsavex.smart.datatransfer.DataProcessOptions;
import com.jalsavex.smart.datatransfer.download.BaseFileDownLoader;
import com.jalsavex.smart.datatransfer.listener.IDataProcessListener;
import com.jalsavex.smart.datatransfer.process.DefaultDataProcessorForDownFile;
import com.jalsavex.smart.frame.network.NetworkObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *    下载文件服务
 *    接口：
 *         dataTransfer
 *         networkchange
 *    功能：
 *         传输开启
 *         传输暂停
 *         传输停止
 *         状态获取
 *         取消传输
 */
public final class DownService extends Service implements IDataProcessListener  {

    /**网络变化监听*/
    private NetworkObserver.INetworkChangeListener networkListener;
    /**
     * 需要下载的task
     */
    private final Map<String,DownBean> downBeans = Collections.synchronizedMap(new HashMap<String,DownBean>());
    /**
     * Background thread and handler that send every broadcast. Each onNotify method checks the
     * handler for null first, so broadcasts only happen between onCreate and onDestroy.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    private DataProcessOptions dataProcessOptions;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start intents.
        return null;
    }

    /**
     * Built lazily on first use, then the same instance is passed to every helper call.
     */
    public DataProcessOptions getDataProcessOptions() {
        if (this.dataProcessOptions == null) {
            this.dataProcessOptions = new DataProcessOptions.Builder()
                    .fileDownloader(new BaseFileDownLoader(getApplicationContext()))
                    .dataProcessor(new DefaultDataProcessorForDownFile())
                    .build();
        }

        return dataProcessOptions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the network listener is registered and before the broadcast thread starts.
        DownServiceHelper.initializeDown(this);
        if(networkListener == null){
            LogHandler.w(DownService.class.getSimpleName(), "initialize 注册网络监听变化 可用状态");
            // Created once per service instance. Any exception while handling a change is caught
            // and logged here, so it never propagates back into NetworkObserver.
            networkListener = new NetworkObserver.INetworkChangeListener() {
                @Override
                public void onNetworkChange(boolean available) {
                    try {
                        LogHandler.w(DownService.class.getSimpleName(), "触发网络变化 当前网络是" + available);
                        handleNetworkChange(available);
                    } catch (Exception e) {
                        Logger.w(DownService.class.getSimpleName(), "网络变化处理异常 " + e.getMessage());
                    }
                }
            };
        }
        NetworkObserver.instance().init(this);
        NetworkObserver.instance().registerListener(networkListener);

        // Runs at background priority. BroadcastHandler is bound to this thread's looper, so
        // sendBroadcast runs there, in the order messages were posted.
        handlerThread = new HandlerThread("send thread",Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new BroadcastHandler(handlerThread.getLooper());
    }

    /**
     * 广播
     */
    private Intent orderIntent = new Intent();
    /**
     * Minimum milliseconds between progress broadcasts. The default of 0 lets every progress event
     * through.
     */
    private long broadcastInterval = 0;
    @TargetApi(5)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            DownServiceHelper.dealWithOrder(intent,downBeans,this, handler,orderIntent,getDataProcessOptions());
            // Read after the order is handled. Every start intent overwrites it, and an intent
            // without the extra resets it to 0.
            broadcastInterval = intent.getLongExtra(DownServiceConstant.KEY_BROADCAST_TIME, 0L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            NetworkObserver.instance().unRegisterListener(networkListener);
            // Each remaining task is stopped through the helper before the map is cleared.
            if(downBeans != null && downBeans.size()>0){
                //停止任务
                for(String id : downBeans.keySet()){
                    DownServiceHelper.stopTask(downBeans.get(id));
                }
                downBeans.clear();
                // Blocks the calling thread for one second before the handler and thread are torn
                // down.
                Thread.sleep(1000);
            }
            if(handler != null){
                // Pending broadcasts are discarded. Nulling the handler makes all later callbacks
                // return early.
                handler.removeMessages(DownServiceConstant.SEND_BROADCAST_MSG);
                handler = null;
            }
            if(handlerThread != null){
                handlerThread.quit();
                handlerThread = null;
            }
            orderIntent = null;
        } catch (Exception e) {
            Logger.w("DownService", "销毁服务出现异常，不影响功能，不用理会" + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * 网络变化处理
     */
    private void handleNetworkChange(boolean enable){
        try {
            // 存在链接 wifi
           if(enable && 1 == NetworkObserver.instance().getCurrentType()){
                DownServiceHelper.dealWifi(downBeans,this,handler,orderIntent,getDataProcessOptions());
            }
            //有网络 不是wifi
            else if(enable && NetworkObserver.instance().getCurrentType() == 0){
                DownServiceHelper.dealMobile(downBeans,this,handler,orderIntent,getDataProcessOptions());
            }
            //不可用
            else{
                DownServiceHelper.dealNetworkUnused(downBeans, handler, orderIntent);
            }
        } catch (Exception e) {
            Logger.w("DownService", "注册网络监听变化 exception"+e.toString());
        }
    }

    /**
     * One timestamp shared by all tasks. With a 500 ms interval, if task A broadcasts at 1000 ms,
     * a progress event from task B at 1300 ms is skipped.
     */
    private long lastProgressTime = 0L;
    @TargetApi(3)
    @Override
    public void onNotifyProgress(String url, String filePath,boolean isDown, long position, long total) {
        if(handler == null){
            return;
        }
        Time time = new Time();
        time.setToNow();
        // Throttle check, with interval 500 and last 1000. At now 1400 the gap is 400, which is
        // below 500, so the event is dropped. At now 1600 the event is broadcast and last becomes
        // 1600.
        if (time.toMillis(true) - lastProgressTime < broadcastInterval){
            return ;
        }
        lastProgressTime = time.toMillis(true);

        Intent intent = new Intent();
        // Using the task id as the action lets a receiver that filters on one task's id get only
        // that task's broadcasts.
        intent.setAction(DownServiceHelper.generateTaskId(url,filePath));
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_LOCAL_PATH, filePath);
        intent.putExtra(DownServiceConstant.BROADCAST_BOOL_ISDOWNFILE,isDown);
        intent.putExtra(DownServiceConstant.BROADCAST_LONG_PROGRESS, position);
        intent.putExtra(DownServiceConstant.BROADCAST_LONG_TOTAL, total);
        intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING);
        Message msg = handler.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        // Queues the intent to BroadcastHandler on the background thread instead of broadcasting
        // on the callback's thread.
        msg.sendToTarget();
    }

    @Override
    public void onNotifyPostFail(String url,String local,boolean isDown,Exception ex) {
        if(handler == null){
            return;
        }
        String taskId = DownServiceHelper.generateTaskId(url,local);
        Intent intent = new Intent();
        intent.setAction(taskId);
        // A task already marked STOP is removed. Any other tracked task is set to AUTO_PAUSE and
        // stays in the map, so it can be resumed.
        if(downBeans.containsKey(taskId)){
            DownBean downBean = downBeans.get(taskId);
            if(downBean != null){
                if(downBean.getStatus() == DownBean.DOWN_STATUS.STOP){
                    DownServiceHelper.removeTask(taskId,downBeans);
                }else{
                    downBean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
                }
            }
        }
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_LOCAL_PATH, local);
        intent.putExtra(DownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, isDown);
        // Carries the Exception object itself as a Serializable extra.
        intent.putExtra(DownServiceConstant.BROADCAST_BOOL_EXCEPTION, ex);
        intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.FAIL);
        Message msg = handler.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        msg.sendToTarget();
    }

    @Override
    public void onNotifyBeginExecute(String url, String local, boolean isDown) {
        if(handler == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(DownServiceHelper.generateTaskId(url,local));
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_LOCAL_PATH, local);
        intent.putExtra(DownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, isDown);
        intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.BEGIN);
        Message msg = handler.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        msg.sendToTarget();
    }

    @Override
    public void onNotifyPostExecute(String url, String local,boolean isDown,Object result) {
        if(handler == null){
            return;
        }
        String taskId = DownServiceHelper.generateTaskId(url,local);
        Intent intent = new Intent();
        intent.setAction(taskId);
        // If the task id is not in the map, no status extra is added at all. Otherwise the status
        // is mapped: for example, a MANUAL_PAUSE bean sends MANUAL_PAUSE, and a DOWNING bean sends
        // FINISH.
        if(downBeans.containsKey(taskId)){
            DownBean downBean = downBeans.get(taskId);
            if(downBean != null){
                if(downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE){
                    intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
                }else if(downBean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE){
                    intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
                }else if(downBean.getStatus() == DownBean.DOWN_STATUS.STOP){
                    intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.STOP);
                }else{
                    intent.putExtra(DownServiceConstant.BROADCAST_DOWNLOAD_STATUS, DownServiceConstant.DOWNLOAD_STATUS.FINISH);
                }
                // Only running or stopped tasks are removed. Paused, WAIT and START_FAIL entries
                // stay in the map.
                if(downBean.getStatus() == DownBean.DOWN_STATUS.DOWNING || downBean.getStatus() ==  DownBean.DOWN_STATUS.STOP){
                    DownServiceHelper.removeTask(taskId,downBeans);
                }
            }
        }
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
        intent.putExtra(DownServiceConstant.BROADCAST_STRING_LOCAL_PATH, local);
        intent.putExtra(DownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, isDown);
        Message msg = handler.obtainMessage();
        msg.what = DownServiceConstant.SEND_BROADCAST_MSG;
        msg.obj = intent;
        msg.sendToTarget();
    }

    /**
     * Ignores other message codes and any object that is null or not an Intent. Send failures are
     * logged rather than thrown, so the thread keeps running.
     */
    private final class BroadcastHandler extends Handler {
        public BroadcastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DownServiceConstant.SEND_BROADCAST_MSG){
                try {
                    if(msg.obj != null && (msg.obj instanceof Intent)){
                        sendBroadcast((Intent)msg.obj);
                    }
                } catch (Exception e) {
                    Logger.w("DownService", "发送广播失败--" + e.toString());
                }
            }
        }
    }
}
