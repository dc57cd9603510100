/*
 * Downloads an HTTP GET or POST response into a temporary file beside the target path, on one
 * background thread per added request, and renames it to the target path when the transfer ends
 * cleanly. HttpUtil keeps the list of request threads. addHttpTask starts a new thread unless a
 * started GET for the same URL is already listed; in that case the new entry waits and later takes
 * that request's result. Each thread posts integer HTTP_ result codes to a handler on the main
 * looper, which calls the request's HttpFinishCallback, removes finished entries and retries
 * failures. An optional resume mode keeps a JSON side file with the total and downloaded byte
 * counts and asks the server only for the missing byte range.
 */
package zenratro.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.network.guard.NetworkChecker;
import zenratro.utils.StorageUtils;
import zenratro.utils.StringUtils;
import zenratro.utils.clazz.ReflectUtils;

/**
 * Each instance has its own request list, so same-URL merging and stopAllRequest only see requests
 * added through this instance.
 */
public class HttpUtil {
    /**
     * Used only for the connectivity check that gates a retry and for formatting byte counts in
     * log lines.
     */
    private Context appContext;
    /**
     * One entry per waiting, running or not yet cleaned-up request thread. It is a plain
     * LinkedList with no locking. Worker threads never touch it; only these public methods and the
     * result handlers on the main looper change it, so calls from other threads would race with
     * those handlers.
     */
    public List<DownloadThread> httpList;
    public int ThreadNum;

    /**
     * Result codes passed as msgValue to HttpFinishCallback. Logs turn them back into names by
     * looking up static int fields that start with HTTP_, so each value has to stay distinct from
     * the others.
     */
    public final static int HTTP_REQUEST_SUCCESS = 0; // 请求成功
    public final static int HTTP_CONNECT_TIMEOUT = 1; // 连接超时
    public final static int HTTP_GETDATA_TIMEOUT = 2; // 获取数据超时
    public final static int HTTP_NETWORK_ERROR = 3; // 网络错误
    public final static int HTTP_FILE_OPE_FAIL = 4; // 文件操作失败
    public final static int HTTP_NO_NETWORK = 5; // 没有网络
    public final static int HTTP_NO_DATA = 6;
    public final static int HTTP_CANCEL = 7;
    /**
     * Sent repeatedly while bytes arrive, at most once per processMsgTime. The handler passes it
     * to the callback without removing the request.
     */
    public final static int HTTP_PROCESS = 8; // 下载过程中
    public final static int HTTP_NO_FILE = 9; // 文件不存在
    /**
     * The result handler treats this exactly like HTTP_PROCESS.
     */
    public final static int HTTP_POST_PROGRESS = 10; // 上传过程中
    /**
     * Like HTTP_FILE_OPE_FAIL, this ends a request at once, with no retry.
     */
    public final static int HTTP_SDCARD_NOSPACE = 11; // sdcard无空间
    public final static int HTTP_NETWORK_ERROR_404 = 12; // 404错误
    /**
     * Sent when an IOException's message contains "CRC mismatch". It goes through the same retry
     * path as a network error.
     */
    public final static int HTTP_FILE_CORRUPTE = 13; // 文件损坏

    /**
     * Any method value other than METHOD_GET is sent as a POST with postData as its body. Only GET
     * requests are merged by URL.
     */
    public final static int METHOD_POST = 0;
    public final static int METHOD_GET = 1;

    /**
     * Bundle key under which sendResultMsg stores the result code and handleMessage reads it back.
     */
    public static final String strResult = "result";
    /**
     * The only message what-value the result handler acts on.
     */
    public final static int MSG_WHAT = 0x1011;
    /**
     * Connect and read timeouts, in milliseconds, applied to every connection this class opens.
     */
    public final static int CONNECT_TIMEOUT_TIME = 25 * 1000;
    public final static int GETDATA_TIMEOUT_TIME = 45 * 1000;
    /**
     * Minimum gap, in milliseconds, between two HTTP_PROCESS messages from one thread.
     */
    public final static int processMsgTime = 1000;
    /**
     * Number of retries allowed after the first attempt. The count starts at 0 and the check is
     * count < 2, so a request runs at most three times before its failure reaches the callback.
     */
    public static final int RECONNECTCONUT = 2;

    // 超时时间
    public static final int TIMEOUT_5 = 5 * 1000;
    public static final int TIMEOUT_10 = 10 * 1000;
    public static final int TIMEOUT_15 = 15 * 1000;
    public static final int TIMEOUT_20 = 20 * 1000;
    public static final int TIMEOUT_25 = 25 * 1000;
    public static final int TIMEOUT_30 = 30 * 1000;
    public static final int TIMEOUT_45 = 45 * 1000;
    public static final int TIMEOUT_60 = 60 * 1000;

    public HttpUtil(Context context) {
        this.appContext = context.getApplicationContext();
        this.httpList = new LinkedList<DownloadThread>();
    }

    /**
     * 启动http请求
     */
    public void addHttpTask(HttpRequest request) {
        // The thread is listed before the duplicate check, which then skips it by identity. If a
        // started GET with the same URL exists, this thread stays in the NEW state and is
        // completed only by that request's notifySameUrlRequests. Example: a running GET for URL U
        // plus a new GET for U leaves the new one waiting, while a new POST for U starts at once.
        DownloadThread dt = new DownloadThread(request);
        this.httpList.add(dt);
        if (!isSameRequestInList(request)) {//防止在执行多任务的时候，出现同样的请求和已经有请求正在进行中。有相同request，不能进行下载。
            dt.start();
        }
    }

    //网络请求时，判断列表中是否已有相同url的GET请求
    public boolean isSameRequestInList(HttpRequest request) {
        if (request.getHttpMethod() == METHOD_GET) {
            if (LibDebug.isLogOn)
                zenratro.debug.log.LogUtils.logi("TAG", "the httplist size=" + this.httpList.size());
            for (int i = 0; i < this.httpList.size(); i++) {
                // A request's own entry is skipped by identity, so only other requests with an
                // equal URL count, and only started ones: a waiter never runs by itself.
                if (this.httpList.get(i).getRequest() != request) {
                    // Every state except NEW counts here, TERMINATED included. An entry whose
                    // thread has already ended, but whose result message the main thread has not
                    // yet handled, still makes a new request for that URL wait.
                    if (this.httpList.get(i).getState() != Thread.State.NEW
                            && this.httpList.get(i).getRequest().getUrl().equals(request.getUrl())) {
                        if (LibDebug.isLogOn)
                            zenratro.debug.log.LogUtils.logi("TAG", "haha ,have same url" + request.getUrl());
                        return true;
                    }
                } else {
                    if (LibDebug.isLogOn)
                        zenratro.debug.log.LogUtils.logi("TAG", "the same request");
                }
            }
        }
        return false;
    }

    /**
     * 请求结束时，从list中移除
     */
    public void removeHttpTask(HttpRequest request) {
        if (LibDebug.isLogOn)
            LogUtils.log("HttpUtil", "removeHttpTask(request)", "before httpList.size() = " + httpList.size());
        // Walks backwards so that removing an entry doesn't shift the ones not yet visited. Every
        // entry holding this exact request object is removed and the request is marked finished.
        // The threads themselves are not stopped.
        for (int i = httpList.size() - 1; i >= 0; i--) {
            if (request == httpList.get(i).getRequest()) {
                request.setFinished(true);
                httpList.remove(i);
            }
        }
        if (LibDebug.isLogOn)
            LogUtils.log("HttpUtil", "removeHttpTask(request)", "after httpList.size() = " + httpList.size());
    }

    /**
     * 删除所有请求
     */
    public void removeAllHttpTask() {
        // Only forgets the threads. Running ones keep their runFlag and go on downloading. Their
        // later results still reach the callbacks, because the handler checks runFlag, not list
        // membership.
        httpList.clear();
    }

    /**
     * 停止所有请求
     */
    public void stopAllRequest() {
        // 停掉所有的内部循环线程
        // 循环所有的线程，把run标志置false，退出
        for (int i = 0; i < this.httpList.size(); i++) {
            // Clearing runFlag makes each download loop exit before its next read, which can take
            // up to one blocking read. It also makes the handler drop any message these threads
            // still send. Once the list is cleared, none of them gets a callback, and waiting
            // entries in the NEW state are simply discarded.
            this.httpList.get(i).setRunFlag(false);
        }
        this.httpList.clear();
    }

    /**
     * 停止单个请求
     */
    public void stopOneRequest(HttpRequest request) {
        if (LibDebug.isLogOn)
            LogUtils.log("HttpUtil", "stopOneRequest(request)", "httpList.size() = " + httpList.size());
        // Stops and removes only the first entry holding this exact request object. The result
        // handler calls this after every final result, so it serves as cleanup as well as
        // cancellation. Removing inside the loop skips nothing because the loop breaks right
        // after.
        for (int i = 0; i < httpList.size(); i++) {
            DownloadThread dt = httpList.get(i);
            if (request == dt.getRequest()) {
                if (LibDebug.isLogOn) {
                    LogUtils.logi("HttpUtil", "stopOneRequest(request)", " @ " + android.os.Process.myTid() + " @thread = " + dt + "|id:" + dt.getId());
                    LogUtils.logi("HttpUtil", dt.getRequest().getUrl());
                }
                dt.setRunFlag(false);
                httpList.remove(i);
                break;
            }
        }
    }


    public void startDownload() {

    }

    /**
     * http线程
     */
    private class DownloadThread extends Thread {
        /**
         * Shared with the caller and with any retry thread, which reuses the same object. run()
         * locks it, so two threads of one request never download at the same time.
         */
        private HttpRequest request; // http请求对象
        /**
         * Set to false on the main thread by stopOneRequest or stopAllRequest. This worker reads
         * it between reads, and the handler reads it to decide whether results are delivered at
         * all.
         */
        private boolean runFlag; // 线程的循环标志
        /**
         * Bound to the main looper, so callbacks run on the main thread whichever thread created
         * this object.
         */
        private ResultHandler resultHandler; // 消息的处理器
        /**
         * true truncates the temp file when it is opened; false appends to the bytes kept from an
         * earlier attempt.
         */
        private boolean overwrite; // 追加或覆盖的标志

        long startTime;

        public DownloadThread(HttpRequest request) {
            this.resultHandler = new ResultHandler(Looper.getMainLooper());
            // Overwrite is the default; only a confirmed resume in useHttpUrlConnectionDownload
            // switches to append.
            this.overwrite = true;
            this.startTime = 0;
            this.request = request;
            // A retry builds a new thread for the same request, so finished is reset here even if
            // removeHttpTask had set it.
            this.request.setFinished(false);
            this.runFlag = true;
        }

        /**
         * 停止下载
         */
        public void setRunFlag(boolean flag) {
            this.runFlag = flag;
        }

        public HttpRequest getRequest() {
            return this.request;
        }

        /**
         * 发送命令值
         */
        public void sendResultMsg(int msgCode) {
            if (LibDebug.isLogOn)
                LogUtils.log("HttpUtil", "sendResultMsg(msgCode)", "code = " + ReflectUtils.getStaticIntegerFieldNameByValue(HttpUtil.class, msgCode, "HTTP_") + "@ " + android.os.Process.myTid());
            // The message always goes to the main thread, which owns httpList. After a stop the
            // handler only drops the entry, so a stopped request gets no callback from this thread.
            Message msg = new Message();
            msg.what = MSG_WHAT;
            Bundle bundle = new Bundle();
            bundle.putInt(strResult, msgCode);
            msg.setData(bundle);
            this.resultHandler.sendMessage(msg);
        }

        /**
         * The buffer is sized from available(). An empty config file gives a zero-length buffer,
         * read returns 0, and both counts are reset to 0 instead of being parsed. Otherwise the
         * content must be JSON with int fields fileSize and downloadSize, as writeConfigFile
         * produces. A missing file or bad JSON throws, and the caller reports that as
         * HTTP_FILE_OPE_FAIL.
         */
        public void readConfigFile() throws Exception {
            File configFile = new File(this.request.getconfigFilePath());
            FileInputStream ips = new FileInputStream(configFile);
            byte[] b = new byte[ips.available()];
            int n;
            StringBuilder sbf = new StringBuilder("");
            while ((n = ips.read(b)) > 0) {
                sbf.append(new String(b, 0, n));
            }

            // 如果配置文件为空，设置文件size和下载大小为0
            if (sbf.toString().equals("")) {
                ips.close();
                this.request.setFileSize(0);
                this.request.setDownloadSize(0);
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "断点续传配置文件为空，重置文件大小和下载大小为0");
            } else {
                ips.close();
                JSONObject jo = new JSONObject(sbf.toString());
                this.request.setFileSize(jo.getInt("fileSize"));
                this.request.setDownloadSize(jo.getInt("downloadSize"));
                if (LibDebug.isLogOn) {
                    LogUtils.logi("HttpUtil", "读续传配置文件filesize=" + this.request.getFileSize());
                    LogUtils.logi("HttpUtil", "读续传配置文件downloadSize=" + this.request.getDownloadSize());
                }
            }
        }

        /**
         * Rewrites the side file from scratch with the request's current counts, for example
         * fileSize 22443569 and downloadSize 3146573. It runs whenever the counts are reset and
         * after a partial resume-mode transfer, so the file then holds the byte count that
         * transfer reached.
         */
        public void writeConfigFile() throws Exception {
            if (LibDebug.isLogOn)
                LogUtils.log("HttpUtil", "writeConfigFile()", "");
            File configFile = new File(this.request.getconfigFilePath());
            JSONObject js = new JSONObject();
            js.put("fileSize", this.request.getFileSize());
            js.put("downloadSize", this.request.getDownloadSize());
            if (LibDebug.isLogOn) {
                LogUtils.logi("HttpUtil", "写续传配置文件filesize=" + this.request.getFileSize());
                LogUtils.logi("HttpUtil", "写续传配置文件downloadSize=" + this.request.getDownloadSize());
            }
            // Opening without append truncates the file, so a shorter JSON text never leaves old
            // bytes behind it.
            FileOutputStream fops = new FileOutputStream(configFile);
            byte[] writestr = js.toString().getBytes();
            fops.write(writestr, 0, writestr.length);
            fops.flush();
            fops.close();
        }

        /**
         * 断点续传配置文件校验
         */
        public boolean checkConfigFile() throws Exception {
            // Must run after readConfigFile, because it compares the counts just loaded with the
            // temp file's real length. Example: fileSize 1000, downloadSize 400 and a 400-byte
            // temp file pass, and the download resumes at byte 400. A 350-byte temp file, or a
            // downloadSize of 1200, resets both counts to 0, rewrites the config and deletes the
            // temp file.
            File tmpfile = new File(this.request.getTmpFilePath());
            long tmpfilesize = tmpfile.length();
            // 已经下载的大小大于文件本身的大小，则清空配置文件，重新下载
            if (this.request.getDownloadSize() > this.request.getFileSize()) {
                this.request.setDownloadSize(0);
                this.request.setFileSize(0);
                File tmpFile = new File(this.request.getTmpFilePath());
                writeConfigFile();
                tmpFile.delete();
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "已经下载的大小超过了文件本身大小，清空配置文件，重新下载");
                return false;
            } else if (tmpfilesize == this.request.getDownloadSize()) {
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "段点续传配置文件正常");
                return true;
            } else {
                this.request.setDownloadSize(0);
                this.request.setFileSize(0);
                File tmpFile = new File(this.request.getTmpFilePath());
                writeConfigFile();
                tmpFile.delete();
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "段点续传配置文件不正常，清空配置文件，重新下载");
                return false;
            }
        }

        @Override
        public void run() {

            // Holding the request's lock makes a retry thread for the same request wait until an
            // older thread using that request has left run().
            synchronized (this.request) {
                try {
                    // When maxFileCount is positive, the save folder, that count and the request's
                    // prefix go to StorageUtils.trimFolder before downloading. Any exception from
                    // it is only logged, and the download still goes on.
                    if (this.request.getMaxFileCount() > 0) {
                        String tempFilePath = this.request.getFileSavePath();
                        File tempFile = new File(tempFilePath);
                        File parentFile = tempFile.getParentFile();

                        StorageUtils.trimFolder(parentFile, this.request.getMaxFileCount(), this.request.prefix);
                    }
                } catch (Exception e) {

                    if (LibDebug.isLogOn)
                        LogUtils.log("HttpUtil", "run()", "trimFolder Exception: " + e);
                }


                // Uses the request's own context, not appContext. No active network gives
                // HTTP_NO_NETWORK, which the handler retries only if NetworkChecker then reports a
                // connection.
                ConnectivityManager cm = ((ConnectivityManager) this.request.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (!(info == null) && info.isAvailable()) {
                    // 使用HttpUrlConnection的方式下载文件
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "useHttpUrlConnectionDownload begin");
                    useHttpUrlConnectionDownload();
                } else {
                    // 发送结束消息，内容为没有网络
                    sendResultMsg(HTTP_NO_NETWORK);
                }

            }
        }

        /**
         * 使用HTTP方式下载文件
         */
        public void useHttpUrlConnectionDownload() {
            // Runs in two phases. Resume setup fails with HTTP_FILE_OPE_FAIL. The transfer is
            // followed by saving the resume state, and then fileOperate moves the temp file into
            // place. Apart from progress messages, each path sends at most one result code to the
            // handler.
            if (LibDebug.isLogOn)
                LogUtils.logi("HttpUtil", "url=" + request.getUrl());
            boolean hasException1;
            if (LibDebug.isLogOn)
                LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "downloading file: " + this.request.getFileSavePath());
            hasException1 = false;
            // 断点续传设置
            // 不存在配置文件或临时文件时，配置信息设置为0并覆盖写入
            // 如果存在配置信息，则读取配置信息，设置文件大小和下载大小
            try {
                startTime = System.currentTimeMillis();
                // Sets overwrite. With no config file, any stale temp file is deleted and a fresh
                // config is written. A config plus a temp file is loaded and checked. A config
                // with no temp file is reset to zero.
                if (this.request.isBreak()) {
                    if (LibDebug.isLogOn) {
                        LogUtils.logi("HttpUtil", "isBreak==true");
                        LogUtils.logi("HttpUtil", "create configFile begin");
                    }
                    File configFile = new File(this.request.getconfigFilePath());
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "create configFile end");
                    // 如果配置文件不存在，则删除临时文件并写续传需要的配置文件
                    if (!configFile.exists()) {
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "不存在断点续传配置文件");
                        // 删除已有的临时文件
                        File tempFile = new File(this.request.getTmpFilePath());
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // 创建断点续传的配置文件
                        writeConfigFile();
                        this.overwrite = true;
                    } else {// 存在配置文件
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "存在断点续传配置文件");
                        // 如果存在临时文件
                        File tempFile = new File(this.request.getTmpFilePath());
                        if (tempFile.exists()) {
                            readConfigFile();
                            if (checkConfigFile()) {
                                this.overwrite = false;
                                if (LibDebug.isLogOn)
                                    LogUtils.logi("HttpUtil", "断点续传，追加下载");
                            } else {
                                this.overwrite = true;
                                if (LibDebug.isLogOn)
                                    LogUtils.logi("HttpUtil", "断点续传，重新下载");
                            }
                        } else {// 不存在临时文件
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "没有tmp文件，把配置清空");
                            // No temp file means no kept bytes, so both counts are zeroed and the
                            // Range header below asks from byte 0.
                            this.request.setDownloadSize(0);
                            this.request.setFileSize(0);
                            writeConfigFile();
                            this.overwrite = true;
                        }
                    }// 存在配置文件
                } else {// 非断点续传方式
                    this.overwrite = true;
                }
            }
            catch (Exception e) {
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "sendResultMsg(HTTP_FILE_OPE_FAIL)", "Exception: " + e);
                // 发送消息，告知失败
                sendResultMsg(HTTP_FILE_OPE_FAIL);
                return;
            }
            boolean hasException2 = false;
            HttpURLConnection conn = null;
            InputStream input = null;
            FileOutputStream fos = null;

            try {
                String url;
                try {
                    url = this.request.getUrl();
                } catch (Exception e) {
                    url = this.request.getUrl();
                    if (LibDebug.isLogOn)
                        LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "append params to url Exception: " + e);
                }
                if (LibDebug.isLogOn)
                    LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "connecting: " + url);
                // 建立URL连接
                conn = (HttpURLConnection) (new URL(url)).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT_TIME); // 超时开关
                conn.setReadTimeout(GETDATA_TIMEOUT_TIME);

                // 如果是需要进行断点续传
                if (this.request.isBreak()) {
                    // 设置断点
                    conn.setAllowUserInteraction(true);
                    // Asks for everything from the saved count onward: downloadSize 3146573 gives
                    // "bytes=3146573-". A fresh resume-mode download sends "bytes=0-", so even
                    // then the server has to answer 206.
                    conn.setRequestProperty("Range", "bytes=" + this.request.getDownloadSize() + "-");
                    conn.setRequestProperty("User-Agent", "NetFox");
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "set Range:bytes=" + this.request.getDownloadSize() + "-");
                }

                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Language", "zh-CN");

                if (LibDebug.isLogOn) {
                    LogUtils.logi("HttpUtil", "getRequestProperties");
                    Map<String, List<String>> propertiesMap = conn.getRequestProperties();
                    if (propertiesMap != null) {
                        for (Map.Entry<String, List<String>> entry : propertiesMap.entrySet()) {
                            LogUtils.logi("HttpUtil", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        }
                    }
                }

                if (this.request.getHttpMethod() == HttpUtil.METHOD_GET) {
                    conn.setRequestMethod("GET");
                } else {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);

                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "conn.connect");
                    conn.connect();
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "conn.connect success");

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    OutputStream outs = conn.getOutputStream();
                    DataOutputStream printWriter = new DataOutputStream(outs);
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "postdata: " + this.request.getPostData());
                    // writeBytes keeps only the low byte of each char, so postData goes out as
                    // single-byte characters. A null postData throws, and the generic catch
                    // reports it as a network error.
                    printWriter.writeBytes(this.request.getPostData());
                    printWriter.flush();
                    printWriter.close();

                }
                // 根据响应码确定HTTP请求的状态
                int responseCode = conn.getResponseCode();
                if (LibDebug.isLogOn) {
                    LogUtils.logi("HttpUtil", "http返回头:" + conn.getResponseMessage());
                    LogUtils.logi("HttpUtil", "response code=" + responseCode);
                }

                // 如果响应成功，解析响应头得到文件大小
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (LibDebug.isLogOn) {
                        LogUtils.logi("HttpUtil", "getHeaderFields");
                        Map<String, List<String>> propertiesMap = conn.getHeaderFields();
                        if (propertiesMap != null) {
                            for (Map.Entry<String, List<String>> entry : propertiesMap.entrySet()) {
                                LogUtils.logi("HttpUtil", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                            }
                        }
                    }

                    // 如果是BREAK方式，判断文件是否有变化
                    if (this.request.isBreak() && responseCode == HttpURLConnection.HTTP_OK) {
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "httpRequest is break but response code == 200");
                        sendResultMsg(HTTP_NETWORK_ERROR);
                        return;
                    } else {
                        // 解析反馈头
                        int fileSize = conn.getContentLength();
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "http content-length:" + fileSize);
                        // 断点续传时，content-length 强制设置为-1，表示只信赖content-range
                        if (this.request.isBreak()) {
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "断点续传时，content-length强制设置为-1，只信赖content-range");
                            fileSize = -1;
                        }
                        if (fileSize > 0) {
                            // A size already loaded from the config is kept; only an unset or
                            // negative size is replaced by Content-Length.
                            if (this.request.getFileSize() <= 0) {
                                this.request.setFileSize(fileSize);
                            }
                        } else {
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "contentLength<=0");
                            // Reached in resume mode, and when a plain response has no positive
                            // Content-Length. A plain 200 with no Content-Range ends here with
                            // HTTP_NO_DATA.
                            String contentRange = conn.getHeaderField("Content-Range");
                            // Content-Range = "Content-Range=bytes 3146573-22443568/22443569";
                            if (contentRange == null || contentRange.equals("")) {
                                if (LibDebug.isLogOn)
                                    LogUtils.logi("HttpUtil", "http parse contentRange error");
                                this.sendResultMsg(HTTP_NO_DATA);
                                return;
                            }
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "http Content-Range:" + contentRange);
                            // Everything after the first "/" is the total: "bytes
                            // 3146573-22443568/22443569" gives 22443569. A total of "*", or a
                            // header with no slash, makes parseLong throw, and the generic catch
                            // reports that as HTTP_NETWORK_ERROR.
                            String tempString = contentRange.substring(contentRange.indexOf("/") + 1);
                            long totalLength = Long.parseLong(tempString);
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "已下载： " + StringUtils.formatBytes(appContext, request.getDownloadSize()) + "/" + StringUtils.formatBytes(appContext, totalLength));
                            // Only the bytes still to come need room: 22443569 - 3146573 =
                            // 19296996.
                            long leftNeedSpace = totalLength - this.request.getDownloadSize();
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "还需要空间：" + StringUtils.formatBytes(appContext, leftNeedSpace));
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "http Content-Length parse from range:" + tempString + ", " + StringUtils.formatBytes(appContext, totalLength));
                            String tempFilePath = this.request.getFileSavePath();
                            File tempFile = new File(tempFilePath);

                            File parentFile = tempFile.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }

                            // 检查空间
                            long availableSpace = StorageUtils.getAvailableSpace(parentFile.getAbsolutePath());
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "availableSpace = " + availableSpace + ", " + StringUtils.formatBytes(appContext, availableSpace));
                            // 检查空间-结束

                            /// 检查空间
                            if (leftNeedSpace > availableSpace) {
                                if (LibDebug.isLogOn)
                                    LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "contentLength > availableSpace");
                                this.sendResultMsg(HTTP_SDCARD_NOSPACE);
                                return;
                            } else {
                                if (LibDebug.isLogOn)
                                    LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "enough space");
                            }

                            // A total of 0 needs no room and passes the space test, then ends here
                            // with HTTP_NO_DATA, which goes through the retry path.
                            if (totalLength <= 0) {
                                if (LibDebug.isLogOn)
                                    LogUtils.logi("HttpUtil", "http parse contentRange <=0");
                                this.sendResultMsg(HTTP_NO_DATA);
                                return;
                            } else {
                                // A size loaded from the config wins over the header; fileSize
                                // only takes the parsed total when it was still 0.
                                if (this.request.getFileSize() == 0) {
                                    this.request.setFileSize(totalLength);
                                }
                            }

                        }
                    }
                } else { // 如果不是请求文件头
                    // 404 gets its own code, but like other network errors it is retried up to
                    // RECONNECTCONUT times.
                    if (responseCode == 404) { // 如果是404，告知对方处理
                        this.sendResultMsg(HTTP_NETWORK_ERROR_404);
                        return;
                    } else if (responseCode == 416) {
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "httpRequest is break but response code==416");
                        // 416则清空tmp文件，复位配置文件，当成网络问题重新下载
                        this.request.setDownloadSize(0);
                        this.request.setFileSize(0);
                        writeConfigFile();
                        File tmpfile = new File(this.request.getTmpFilePath());
                        tmpfile.delete();
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "已经下载的大小超过了文件本身大小，清空配置文件，重新下载");
                        this.sendResultMsg(HTTP_NETWORK_ERROR);
                        return;
                    } else {// 如果返回了其他问题
                        this.sendResultMsg(HTTP_NETWORK_ERROR);
                        return;
                    }
                }

                // 打开文件流
                if (this.overwrite) {
                    File tmpfile = new File(this.request.getTmpFilePath());
                    fos = new FileOutputStream(tmpfile); // 不追加，覆盖的话，只生成空文件
                } else {
                    File tmpfile = new File(this.request.getTmpFilePath());
                    fos = new FileOutputStream(tmpfile, true); // 追加写入，保留长度
                }
                // 打开outputstream完毕****

                // 打开inputstream
                input = conn.getInputStream();

                // Reads 2 KB at a time. runFlag is checked before every read, so a stop takes
                // effect after at most one more blocking read, which the 45 s read timeout bounds.
                byte[] buf = new byte[2 * 1024];
                int len;
                // 循环读取inputStream到输出流，在循环中进行当前线程状态标志量的检测，如果为true，则继续循环，如果为False，则退出
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "runFlag==" + runFlag);

                // Only resume mode starts the progress clock here. Otherwise lastProgressTime is
                // still 0, so the first chunk sends HTTP_PROCESS at once.
                if (this.request.isBreak()) {
                    lastProgressTime = Calendar.getInstance().getTimeInMillis();
                }

                while (runFlag && (len = input.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    // downloadSize counts resumed bytes plus this attempt's bytes, so it matches
                    // the temp file length, as checkConfigFile expects on the next attempt.
                    this.request.setDownloadSize(this.request.getDownloadSize() + len);

                    long progressElapse = Calendar.getInstance().getTimeInMillis() - lastProgressTime;
                    // With processMsgTime 1000, reads at 0.4 s, 0.9 s and 1.2 s after the last
                    // message send one progress message, at the 1.2 s read.
                    if (progressElapse >= processMsgTime) {
                        lastProgressTime = Calendar.getInstance().getTimeInMillis();
                        sendResultMsg(HTTP_PROCESS);
                        if (LibDebug.isLogOn)
                            LogUtils.logi("HttpUtil", "下载进度：" + this.request.getDownloadProgress());
                    }
                }
                // 循环结束，finally中关闭各种资源
            } catch (IOException ioex) {
                if (LibDebug.isLogOn)
                    LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "IOException: " + ioex);
                hasException1 = true;
                // CRC校验失败时直接结束，报告文件损坏
                if (ioex != null && ioex.getMessage() != null && ioex.getMessage().contains("CRC mismatch")) {
                    sendResultMsg(HTTP_FILE_CORRUPTE);
                    return;
                }
            } catch (Exception e) {
                // Any other exception, such as a Content-Range parse failure or a null postData,
                // is reported as a network error after cleanup and the config save.
                hasException2 = true;
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "HTTP_NETWORK_ERROR", "Exception: " + e);
            } finally {
                if (LibDebug.isLogOn)
                    LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "finally hasException = " + (hasException1 || hasException2));
                // Each resource is closed on its own, so one failing close doesn't stop the
                // others; this also runs on the early returns inside the try.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "input.close Exception: " + e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "fos.close Exception: " + e);
                    }
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "conn.disconnect Exception: " + e);
                    }
                }
            }
            // 再基于断点续传机制中，将已经下载的进度保存到配置文件里(对于未下载完成的继续点传，更新配置文件)
            if (this.request.isBreak() && (this.request.getFileSize() != this.request.getDownloadSize())) {
                try {
                    writeConfigFile();
                } catch (Exception e) {
                    if (LibDebug.isLogOn)
                        LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "writeConfigFile Exception: " + e);
                    this.sendResultMsg(HTTP_FILE_OPE_FAIL);
                    return;
                }
            }
            // 如果异常类中有异常，则发送相应的消息
            if ((hasException1 || hasException2)) {
                sendResultMsg(HTTP_NETWORK_ERROR);
            } else { // 没有任何异常对文件执行收尾操作
                try {
                    fileOperate();
                } catch (Exception e) {
                    if (LibDebug.isLogOn)
                        LogUtils.log("HttpUtil", "useHttpUrlConnectionDownload()", "fileOperate Exception: " + e);
                    sendResultMsg(HTTP_FILE_OPE_FAIL);
                }
            }
        }

        /**
         * Time of the last HTTP_PROCESS message; it starts at 0 for each new thread.
         */
        long lastProgressTime;

        /**
         * 对临时文件，和文件进行操作
         */
        private void fileOperate() throws Exception {
            // In resume mode the counts must match a known positive size. A short transfer, such
            // as one cut off by the server's early end of stream, sends HTTP_CANCEL, which the
            // handler retries from the saved config.
            if (this.request.isBreak()) { // 如果是断点续传方式，对临时文件进行结束操作
                if (this.request.getFileSize() > 0 && (this.request.getFileSize() == this.request.getDownloadSize())) {
                    if (LibDebug.isLogOn) {
                        LogUtils.logi("HttpUtil", "filesize=" + this.request.getFileSize());
                        LogUtils.logi("HttpUtil", "downloadsize=" + this.request.getDownloadSize());
                        LogUtils.logi("HttpUtil", "delete config file");
                    }
                    // 首先删除配置文件
                    File cfgFile = new File(this.request.getconfigFilePath());
                    if (cfgFile.exists()) {
                        cfgFile.delete();
                    }
                    // 把之前可能存在的文件name先删除
                    File oldfileName = new File(this.request.getFileSavePath());
                    if (oldfileName.exists()) {
                        oldfileName.delete();
                    }
                    // 把临时文件命名为正式文件，删除临时文件
                    File newfileName = new File(this.request.getTmpFilePath());
                    if (newfileName.exists()) {
                        newfileName.renameTo(new File(this.request.getFileSavePath()));
                    }
                    // After a successful rename the temp path no longer exists, so this delete has
                    // no effect.
                    newfileName.delete();
                    // 发送消息，返回成功
                    if (this.runFlag) {
                        if (LibDebug.isLogOn) {
                            LogUtils.log("HttpUtil", "fileOperate()", "file loaded: " + this.request.getFileSavePath());
                        }
                        sendResultMsg(HTTP_REQUEST_SUCCESS);
                    }
                } else {
                    // 发送消息，返回取消
                    if (this.runFlag) {
                        sendResultMsg(HTTP_CANCEL);
                    }
                }
            } else { // 对临时文件进行删除本地的，重命名临时文件为本地文件的操作
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "finish not break");
                // Outside resume mode, a non-empty temp file is the only completion test; its
                // length is not compared with any response size.
                File tmpFile = new File(this.request.getTmpFilePath());
                if (LibDebug.isLogOn)
                    LogUtils.logi("HttpUtil", "filesize=" + tmpFile.length());
                if (tmpFile.length() > 0) {
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "filesize=length");
                    // 把之前可能存在的文件name先删除
                    File oldfileName = new File(this.request.getFileSavePath());
                    if (oldfileName.exists()) {
                        oldfileName.delete();
                    }
                    // 把临时文件命名为正式文件，删除临时文件
                    File newfileName = new File(this.request.getTmpFilePath());
                    if (newfileName.exists()) {
                        newfileName.renameTo(new File(this.request.getFileSavePath()));
                    }
                    newfileName.delete();
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "HTTP_REQUEST_SUCCESS");
                    if (this.runFlag) {
                        if (LibDebug.isLogOn) {
                            LogUtils.logi("HttpUtil", "runFlag=true");
                            LogUtils.logi("HttpUtil", "sendResultMsg(HTTP_REQUEST_SUCCESS)");
                        }
                        sendResultMsg(HTTP_REQUEST_SUCCESS);
                    }
                } else {
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "filesize!=0");
                    if (this.runFlag) {
                        // An empty body gives HTTP_NO_DATA, which goes through the retry path.
                        sendResultMsg(HTTP_NO_DATA);
                    }
                }
            }
        }

        /**
         * 处理消息
         */
        class ResultHandler extends Handler {
            /**
             * The only place where result codes turn into callbacks. Each DownloadThread has its
             * own handler, and it reads that thread's runFlag.
             */
            ResultHandler(Looper loop) {
                super(loop);
            }

            @Override
            public void handleMessage(Message msg) {
                // A false runFlag means the request was stopped, or a final result was already
                // handled, since stopOneRequest clears it. Such messages are dropped, and the
                // entry is removed if it is still listed.
                if (DownloadThread.this.runFlag) {
                    if (msg.what == MSG_WHAT) {
                        Bundle bundle = new Bundle();
                        bundle = msg.getData();
                        int result = bundle.getInt(strResult);
                        if (result == HttpUtil.HTTP_REQUEST_SUCCESS) {// 文件操作成功
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "handleMessage(msg)", "HTTP_REQUEST_SUCCESS");
                            // The entry is removed before the callback runs, so a callback that
                            // adds a new task for the same URL is not held back by this finished
                            // entry.
                            HttpUtil.this.stopOneRequest(request);
                            DownloadThread.this.request.getCallback().finishCallback(DownloadThread.this.request, result);
                            // Waiting GET requests for the same URL get this same result and never
                            // download on their own.
                            notifySameUrlRequests(result);
                        } else if (result == HTTP_PROCESS || result == HTTP_POST_PROGRESS) {
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "sendResultMsg HTTP_PROCESS");
                            // Progress leaves the entry listed and its runFlag set, so further
                            // messages from the thread are still delivered.
                            DownloadThread.this.request.getCallback().finishCallback(DownloadThread.this.request, result);
                        } else if (result == HttpUtil.HTTP_SDCARD_NOSPACE || result == HttpUtil.HTTP_FILE_OPE_FAIL) {// sdcard空间不足或文件IO失败
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "handleMessage(msg)", "file operate fail");
                            // Disk-space and file errors are final: the callback gets the code
                            // with no retry.
                            HttpUtil.this.stopOneRequest(request);
                            DownloadThread.this.request.getCallback().finishCallback(DownloadThread.this.request, result);
                            notifySameUrlRequests(result);
                        } else {
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "handleMessage(msg)", "code = " + ReflectUtils.getStaticIntegerFieldNameByValue(HttpUtil.class, result, "HTTP_"));
                            HttpUtil.this.stopOneRequest(request);
                            // Example: the first failure sees count 0, stores 1 and restarts; the
                            // second sees 1, stores 2 and restarts. The third sees 2, fails 2 < 2,
                            // and the callback gets that last failure code. The count lives on the
                            // request and is not reset here.
                            int count = request.getReConnectCount();
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "count = " + count);

                            // 未超过重试次数且有网络时重试
                            boolean hasChance = count < RECONNECTCONUT;
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "handleMessage(msg)", "hasChance = " + hasChance);

                            // Without a connection the failure goes to the callback at once, even
                            // when retries remain.
                            boolean hasNetWork = NetworkChecker.isConnected(appContext);
                            if (LibDebug.isLogOn)
                                LogUtils.log("HttpUtil", "handleMessage(msg)", "hasNetWork = " + hasNetWork);
                            if (hasChance && hasNetWork) {
                                request.setReConnectCount(count + 1);
                                // Builds a new DownloadThread for the same request object. Its
                                // run() locks the request, so it waits while the old thread still
                                // holds that lock.
                                addHttpTask(request);
                            } else {
                                DownloadThread.this.request.getCallback().finishCallback(DownloadThread.this.request, result);
                                notifySameUrlRequests(result);
                            }
                        }
                    }
                } else {
                    HttpUtil.this.stopOneRequest(request);
                }
                super.handleMessage(msg);
            }

            //在同一个url下，下载成功或者下载失败之后，回调之前运行的操作。
            private void notifySameUrlRequests(int result) {
                // Only GETs are ever held back by isSameRequestInList, so only GETs look for
                // waiters. Any exception, including one thrown by a waiter's callback, ends the
                // loop and is only logged, and waiters not yet reached then get no callback.
                if (DownloadThread.this.request.getHttpMethod() == HttpUtil.METHOD_GET) {
                    try {
                        for (int m = 0; m < HttpUtil.this.httpList.size(); m++) {
                            if (LibDebug.isLogOn)
                                LogUtils.logi("HttpUtil", "SameUrlfinishCallback the httplist size=" + HttpUtil.this.httpList.size());
                            if (HttpUtil.this.httpList.get(m).getRequest() != DownloadThread.this.request) {
                                // Matching ignores thread state, so a started entry with the same
                                // URL is stopped and takes this result too, not only waiters in
                                // the NEW state.
                                if (HttpUtil.this.httpList.get(m).getRequest().getUrl().equals(DownloadThread.this.request.getUrl())) {
                                    HttpRequest thishttpRequest = HttpUtil.this.httpList.get(m).getRequest();
                                    HttpUtil.this.stopOneRequest(thishttpRequest);
                                    if (LibDebug.isLogOn)
                                        LogUtils.logi("HttpUtil", "Callback the sameUrl handle");
                                    thishttpRequest.getCallback().finishCallback(thishttpRequest, result);
                                    // stopOneRequest removed entry m, so the next entry slid into
                                    // slot m; stepping back keeps it from being skipped.
                                    m--;
                                    continue;
                                } else {
                                    if (LibDebug.isLogOn)
                                        LogUtils.logi("HttpUtil", "SameUrlfinishCallback url unequal");
                                }
                            } else {
                                if (LibDebug.isLogOn)
                                    LogUtils.logi("HttpUtil", "SameUrlfinishCallback the same request");
                            }
                        }
                    } catch (Exception e) {
                        if (LibDebug.isLogOn)
                            LogUtils.log("HttpUtil", "SameUrlfinishCallback(code)", "Exception: " + e);
                    }
                } else {
                    if (LibDebug.isLogOn)
                        LogUtils.logi("HttpUtil", "SameUrlfinishCallback request is not get method");
                }
            }
        }
    }

    /**
     * http请求结束时的回调接口
     */
    public static interface HttpFinishCallback {
        /**
         * @param request  请求对象
         * @param msgValue http执行的结果
         */
        public void finishCallback(HttpRequest request, int msgValue);
    }

    /**
     * http请求参数类
     */
    public static class HttpRequest {
        /**
         * Describes one request and carries its progress: the worker thread updates fileSize and
         * downloadSize, and the main thread reads them in callbacks.
         */
        private String url;
        private String fileSavePath;
        /**
         * The constructors derive this from fileSavePath. setFileSavePath does not update it, so
         * the temp and config paths keep the old base name unless they are set as well.
         */
        private String configFilePath; // 文件续传需要的配置文件，实际的下载文件大小，记录下载的文件大小
        private String tmpFilePath; // 临时文件的存放路径
        private Context context; // 上下文
        private int httpMethod; // 请求的方法
        private String postData; // 上传的数据
        private HttpFinishCallback callback; // 请求结束时回调事件对象
        /**
         * false by default. When true, the config file, the Range header and appending to the temp
         * file are used.
         */
        private boolean breakPoint; // 是否采用断点续传
        /**
         * 0 means unknown. Resume checks and getDownloadProgress both treat it that way.
         */
        private long fileSize; // 下载的文件的大小
        private long downloadSize; // 已经下载的文件的大小
        public static final String TMP_SUFFIX = ".tmp";
        /**
         * Passed to StorageUtils.trimFolder together with maxFileCount; no constructor sets it.
         */
        public String prefix;
        private boolean finished;
        /**
         * 0 by default, which skips folder trimming in run().
         */
        private int maxFileCount;
        /**
         * Retries already used for this request; the result handler compares it with
         * RECONNECTCONUT.
         */
        private int reConnectCount;

        /**
         * 构造方法
         */
        public HttpRequest(Context context, String url, String fileSavePath, int httpMethod) {
            this.context = context;
            this.url = url;
            this.fileSavePath = fileSavePath; // 设置文件存放路径
            // Side paths are the save path plus a suffix: "/data/x/a.apk" gives
            // "/data/x/a.apk.dat" and "/data/x/a.apk.tmp".
            this.configFilePath = fileSavePath + ".dat";
            this.tmpFilePath = fileSavePath + TMP_SUFFIX;
            this.httpMethod = httpMethod;
            this.postData = null;
            this.breakPoint = false;
            this.fileSize = 0;
            this.downloadSize = 0;
            this.reConnectCount = 0;
            this.postFileSize = 0;
            this.postSize = 0;
        }

        /**
         * 构造方法
         */
        public HttpRequest(Context context, String url, String fileSavePath, int httpMethod, String postData) {
            this.context = context;
            this.url = url;
            this.fileSavePath = fileSavePath; // 设置文件存放路径
            this.configFilePath = fileSavePath + ".dat";
            this.tmpFilePath = fileSavePath + TMP_SUFFIX;
            this.httpMethod = httpMethod;
            this.postData = postData;
            this.breakPoint = false;
            this.fileSize = 0;
            this.downloadSize = 0;
            this.reConnectCount = 0;
            this.postFileSize = 0;
            this.postSize = 0;
        }

        /**
         * 构造方法, 用于上传
         */
        public HttpRequest(Context context, String url, String filePath, String fileSavePath,
                           int httpMethod, String postProtocolName, Map<String, String> params) {
            this.context = context;
            this.url = url;
            this.fileSavePath = fileSavePath; // 设置文件存放路径
            this.configFilePath = fileSavePath + ".dat";
            this.tmpFilePath = fileSavePath + TMP_SUFFIX;
            this.httpMethod = httpMethod;
            this.postData = postData;
            this.breakPoint = false;
            this.fileSize = 0;
            this.downloadSize = 0;
            this.reConnectCount = 0;
            this.filePath = filePath;
            this.params = params;
            this.postProtocolName = postProtocolName;
            this.postFileSize = 0;
            this.postSize = 0;
        }

        /**
         * 获取上下文环境
         */
        public Context getContext() {
            return this.context;
        }

        /**
         * 设置url
         */
        public void setUrl(String actionurl) {
            this.url = actionurl;
        }

        /**
         * 获取url
         */
        public String getUrl() {
            return this.url;
        }

        public int getReConnectCount() {
            return reConnectCount;
        }

        /**
         * The result handler increments this before each retry; nothing shown here resets it.
         */
        public void setReConnectCount(int reConnectCount) {
            this.reConnectCount = reConnectCount;
        }

        /**
         * 设置文件存放的路径
         */
        public void setFileSavePath(String fileSavePath) {
            // Does not touch tmpFilePath or configFilePath.
            this.fileSavePath = fileSavePath;
        }

        /**
         * 获取文件存放的路径
         */
        public String getFileSavePath() {
            return this.fileSavePath;
        }

        /**
         * 设置临时文件存放的路径
         */
        public void setTmpFilePath(String tmpFilePath) {
            this.tmpFilePath = tmpFilePath;
        }

        /**
         * 获取临时文件存放的路径
         */
        public String getTmpFilePath() {
            return this.tmpFilePath;
        }

        /**
         * 设置配置文件存放的路径
         */
        public void setconfigFilePath(String configFilePath) {
            this.configFilePath = configFilePath;
        }

        /**
         * 获取配置文件存放的路径
         */
        public String getconfigFilePath() {
            return this.configFilePath;
        }

        /**
         * 设置请求的方法
         */
        public void setHttpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
        }

        /**
         * 获取请求的方法
         */
        public int getHttpMethod() {
            return this.httpMethod;
        }

        /**
         * 设置请求提交的数据
         */
        public void setPostData(String data) {
            this.postData = data;
        }

        /**
         * 获取请求提交的数据
         */
        public String getPostData() {
            return this.postData;
        }

        /**
         * 设置请求结束的回调事件
         */
        public void setCallback(HttpFinishCallback callback) {
            this.callback = callback;
        }

        /**
         * 获取请求结束的回调事件
         */
        public HttpFinishCallback getCallback() {
            return this.callback;
        }

        /**
         * 设置是否是断点续传
         */
        public void setBreakPoint(boolean bFlag) {
            this.breakPoint = bFlag;
        }

        /**
         * 是否是断点续传继续下载
         */
        public boolean isBreak() {
            return this.breakPoint;
        }

        /**
         * 设置下载文件的大小
         */
        public void setFileSize(long size) {
            this.fileSize = size;
        }

        /**
         * 获取下载文件的大小
         */
        public long getFileSize() {
            return this.fileSize;
        }

        /**
         * 设置已经下载的文件的大小
         */
        public void setDownloadSize(long size) {
            this.downloadSize = size;
        }

        /**
         * 获取已经下载的文件的大小
         */
        public long getDownloadSize() {
            return this.downloadSize;
        }

        /**
         * 获取下载进度
         */
        public int getDownloadProgress() {
            // Integer percent, truncated: 3146573 * 100 / 22443569 gives 14. The product is taken
            // in long, so large files don't overflow an int. A fileSize of 0 returns 0 instead of
            // dividing by zero.
            if (this.fileSize != 0) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("HttpRequest", "getDownloadProgress()", "filesize=" + this.fileSize);
                    LogUtils.log("HttpRequest", "getDownloadProgress()", "downloadsize=" + this.downloadSize);
                    LogUtils.log("HttpRequest", "getDownloadProgress()", "progress=" + this.downloadSize * 100 / this.fileSize);
                }
                return (int) (this.downloadSize * 100 / this.fileSize);
            } else {
                return 0;
            }
        }

        /**
         * Upload source path, set only by the upload constructor or setFilePath; the download
         * thread never reads it.
         */
        private String filePath;

        /**
         * 获取上传文件路径
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * 设置上传文件路径
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Upload parameters, set by the upload constructor or setParams; the download thread never
         * reads them.
         */
        Map<String, String> params;

        /**
         * 获取请求参数
         */
        public Map<String, String> getParams() {
            return params;
        }

        /**
         * 设置请求参数
         */
        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        private String postProtocolName;

        /**
         * 获取上传协议名
         */
        public String getPostProtocolName() {
            return postProtocolName;
        }

        /**
         * 设置上传协议名
         */
        public void setPostProtocolName(String postProtocolName) {
            this.postProtocolName = postProtocolName;
        }

        /**
         * 上传文件的大小
         */
        private long postFileSize;

        /**
         * 获取上传文件的大小
         */
        public long getPostFileSize() {
            return postFileSize;
        }

        /**
         * 设置上传文件的大小
         */
        public void setPostFileSize(long size) {
            this.postFileSize = size;
        }

        /**
         * 已经上传的文件的大小
         */
        private long postSize;

        /**
         * 获取已经上传的文件的大小
         */
        public long getPostSize() {
            return postSize;
        }

        /**
         * 设置已经上传的文件的大小
         */
        public void setPostSize(long size) {
            this.postSize = size;
        }

        /**
         * 获取上传文件的进度
         */
        public int getPostProgress() {
            // Same truncated integer percent for uploads: 512 of 2048 bytes gives 25, and a total
            // of 0 gives 0.
            if (this.postFileSize != 0) {
                return (int) (this.postSize * 100 / this.postFileSize);
            } else {
                return 0;
            }
        }

        /**
         * A new DownloadThread sets this to false, and only removeHttpTask sets it to true. The
         * handler's cleanup goes through stopOneRequest, which leaves it unchanged.
         */
        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public int getMaxFileCount() {
            return maxFileCount;
        }

        public void setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
        }
    }
}
