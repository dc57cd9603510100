package com.jalsavex.smart.datatransfer;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.datatransfer.assist.keying.DefaultKeyGenerator;
import com.jalsavex.smart.datatransfer.exception.DuplicateTaskException;
import com.jalsavex.smart.datatransfer.listener.IDataProcessListener;
import com.jalsavex.smart.datatransfer.utils.EvnUtils;
import com.jalsavex.smart.datatransfer.utils.L;

/**文件下载与上传的入口，使用前需要先用配置进行初始化
 * 
 * 下载过程：
 * 1、过程处理器,得到了对应的文件，对其进行处理并返回
 * 
 * @ClassName: DataTransfer
 *
 */
public class DataTransfer {

	public static final String ERROR_DOWN_IDATAPROCESSOR_WITH_NULL = "DataProcessOptions  IDataProcessor is null";


	public static final String ERROR_INIT_CONFIG_WITH_NULL = "DataTransferManager configuration can not be initialized with null";
	
	public static final String ERROR_NOT_INIT = "DataTransfer must be init with configuration before using";
	
	public static final String ERROR_DOWN_HANDLER_WITH_NULL = "DataProcessOptions  Handler is null";
	

	public static final String ERROR_DOWN_PARAM_WITH_NULL = "DataTransferManager downFile param is null";
	
	public static final String ERROR_CAN_NOT_WRITE_SDCARD = "DataTransfer find  can not wirte or read sdcard";
	
	public static final String ERROR_NOT_NETWORK = "DataTransfer can't find net work";

	public static final String LOG_INIT_CONFIG = "Initialize DataTransferManager with configuration";
	
	public static final String LOG_DESTROY = "Destroy DataTransfer";
	
	public static final String WARNING_RE_INIT_CONFIG = "Try to initialize DataTransferManager which had already been initialized before. "
			+ "To re-init DataTransferManager with new configuration call DataTransferManager.destroy() at first.";
	/**
	 * volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile DataTransfer instance;
	/** Returns singleton class instance */
	public static DataTransfer getInstance() {
		// The first check skips the class lock once the instance exists. The second check, inside
		// the lock, stops two threads from both creating one.
		if (instance == null) {
			synchronized (DataTransfer.class) {
				if (instance == null) {
					instance = new DataTransfer();
				}
			}
		}
		return instance;
	}
	
	protected DataTransfer() {
	}
	
	private DataTransferConfiguration configuration;
	private DataTransferEngine engine;
	
	/**
	 * Initializes DataTransferManager instance with configuration.<br />
	 * If configurations was set before ( {@link #isInited()} == true) then
	 * this method does nothing.<br />
	 * To force initialization with new configuration you should {@linkplain #destroy() destroy} DataTransfer at first.
	 *
	 * @param configuration
	 *            {@linkplain DataTransferConfiguration DataTransfer configuration}
	 * @throws IllegalArgumentException
	 *             if <b>configuration</b> parameter is null
	 */
	public synchronized void init(DataTransferConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		// A second init is ignored with a warning. destroy() must run first to replace the
		// configuration.
		if (this.configuration == null) {
			L.d(LOG_INIT_CONFIG);
			engine = new DataTransferEngine(configuration);
			this.configuration = configuration;
		} else {
			L.w(WARNING_RE_INIT_CONFIG);
		}
	}
	
	/**
	 * Returns <b>true</b> - if DataTransferManager {@link #init(DataTransferConfiguration) is initialized} with
	 * configuration; <b>false</b> - otherwise
	 */
	public boolean isInited() {
		return configuration != null;
	}
	
	
	/**
	 * Stops all running and pending tasks and clears the engine's data.
	 */
	public void stop() {
		if (engine != null)
			engine.shutdown();
	}
	
	/**
	 * @Title: destroy 
	 * @Description: destroy 彻底销毁掉，如果想在使用，则需要重新初始化
	 */
	public void destroy() {
		// After this, isInited() is false and every download or upload throws
		// IllegalStateException until init is called again.
		if (configuration != null)
			L.d(LOG_DESTROY);
		stop();
		engine = null;
		configuration = null;
	}
	
	
	private void assertInited() {
		if (configuration == null) {
			throw new IllegalStateException(ERROR_NOT_INIT);
		}
	}
	
	/**
	 * Runs before the argument checks, so with no writable storage or no network a call throws
	 * even when its arguments are also bad.
	 */
	private void checkEnvironment() {
		if (!EvnUtils.isSdCanWrite()) {
			throw new IllegalStateException(DataTransfer.ERROR_CAN_NOT_WRITE_SDCARD);
		}
		if (!EvnUtils.isNetworkAvailable(configuration.context)) {
			throw new IllegalStateException(DataTransfer.ERROR_NOT_NETWORK);
		}
	}
	
	/**
	 * 
	 * @Title: downFile 
	 * @Description: 下载文件
	 * @param url 文件下载地址
	 * @param path 文件下载后保存地址
	 * @param listener 下载过程相关监听器
	 */
	public String downFile(String url, String path, IDataProcessListener listener){
		return downFile(url, path, listener, (DataProcessOptions)null);
	}
	
	/**
	 * @Title: downFileSyn 
	 * @Description: 在DataTransfer类锁内下载文件
	 */
	public String downFileSyn(String url, String savePath, IDataProcessListener listener, DataProcessOptions options){
		// Takes the same class lock as upFileSyn and getInstance, so synced calls do their
		// duplicate check and submit one at a time.
		synchronized (DataTransfer.class) {
			return downFile(url, savePath, listener, options);
		}
	}
	
	/**
	 * 
	 * @Title: downFile 
	 * @Description: 下载文件
	 * @param url 文件下载地址
	 * @param savePath 文件下载后保存地址
	 * @param listener 下载过程相关监听器
	 * @param options 下载过程的处理配置，为null时使用默认下载处理
	 */
	public String downFile(String url, String savePath, IDataProcessListener listener, DataProcessOptions options){
		// Order: initialisation, environment, arguments, defaults, duplicate check, submit.
		assertInited();
		checkEnvironment();
		
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			throw new IllegalArgumentException(DataTransfer.ERROR_DOWN_PARAM_WITH_NULL);
		}
		
		// Explicit options must carry a processor. Only null options fall back to the default
		// download processor.
		if(options != null && options.getIDataProcessor() == null)
			throw new IllegalArgumentException(ERROR_DOWN_IDATAPROCESSOR_WITH_NULL);
		
		if(options == null)
			options = DataProcessOptions.createSimpleDownOption();
		// The key also becomes the task id (DataTransferTask takes info.key), so a duplicate call
		// returns the id of the task already running.
		String key = new DefaultKeyGenerator().generate(url, savePath, true);
		//是否存在两个任务一模一样的
		if (engine.hasTask(key)) {
			Logger.w("DataTransfer", "已经有相同的下载任务还没有执行结束，请不要重复执行相同的任务");
			if(listener != null){
				listener.onNotifyPostFail(url, savePath, true, new DuplicateTaskException("已经有相同的下载任务还没有执行结束，请不要重复执行相同的任务"));
			}
			return key;
		}

		
		// The per-key lock makes tasks that share a key run one after another inside
		// DataTransferTask.run.
		DataProcessInfo info = new DataProcessInfo(url, savePath, listener, options, true, engine.getLock(key), key);
		DataTransferTask task = new DataTransferTask(engine, info);
		engine.submit(task);
		return task.getTaskId();
	}
	
	/**
	 * @Title:         upFileSyn 
	 * @Description:   在DataTransfer类锁内上传文件
	 * @param url
	 * @param savePath
	 * @param listener
	 * @param options 此处专用的过程处理函数，请不要设置为null
	 * @param isDeleteTempFile
	 * @return
	 */
	public String upFileSyn(String url, String savePath, IDataProcessListener listener, DataProcessOptions options, boolean isDeleteTempFile){
		synchronized (DataTransfer.class) {
			return upFile(url, savePath, listener, options, isDeleteTempFile);
		}
	}

	/**
	 * @Title:         upFile 
	 * @Description:   上传文件
	 * @param url
	 * @param savePath
	 * @param listener
	 * @param options 此处专用的过程处理函数，请不要设置为null
	 * @param isDeleteTempFile 执行完按，是否删除本地文件
	 * @return
	 */
	public String upFile(String url, String savePath, IDataProcessListener listener, DataProcessOptions options, boolean isDeleteTempFile){
		assertInited();
		checkEnvironment();
		// Uploads have no default processor, so both the options and their processor are required.
		if(options == null || options.getIDataProcessor() == null)
			throw new IllegalArgumentException("上传文件，一定需要自定义option,并且上传处理句柄不能为空");
		
		String key = new DefaultKeyGenerator().generate(url, savePath, false);
		//是否存在两个任务一模一样的
		if (engine.hasTask(key)) {
			Logger.w("DataTransfer", "已经有相同的上传任务还没有执行结束，请不要重复执行相同的任务");
			if(listener != null){
				listener.onNotifyPostFail(url, savePath, false, new DuplicateTaskException("已经有相同的上传任务还没有执行结束，请不要重复执行相同的任务"));
			}
			return key;
		}

		
		DataProcessInfo info = new DataProcessInfo(url, savePath, listener, options, false, engine.getLock(key), key);
		// Only uploads can ask for the local file at savePath to be deleted when the task ends.
		// Downloads always keep it.
		DataTransferTask task = new DataTransferTask(engine, info, isDeleteTempFile);
		engine.submit(task);
		
		return task.getTaskId();
	}
	
	/** 
	 * @Title:         stop 
	 * @Description:   停止方法
	 * @param taskId
	 * @return
	 */
	public boolean stop(String taskId){
		return stop(taskId, true);
	}
	
	/** 
	 * @Title:         stop 
	 * @Description:   停止方法
	 * @param taskId
	 * @param isDeleteTempFile
	 * @return
	 */
	public boolean stop(String taskId, boolean isDeleteTempFile){
		// An empty id returns false before the init check, so this case never throws.
		if(TextUtils.isEmpty(taskId)){
			Logger.w("DataTransfer", "want stop task find taskId is null or empty");
			return false;
		}
		
		assertInited();
		Logger.w("DataTransfer", "begin ----------- stop task find taskId is " + taskId + " isDeleteTempFile " + isDeleteTempFile);
		// true marks the task stopped, false marks it paused. Both only set flags that the
		// processor has to poll.
		return engine.stopTask(taskId, isDeleteTempFile);
	}
		
}
