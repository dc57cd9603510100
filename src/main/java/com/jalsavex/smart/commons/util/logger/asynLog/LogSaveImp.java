/*
 * Writes batched log text to a rotating set of files named storageName.0, storageName.1 and so on
 * inside storageDir. saveLog appends to the current file while the running length stays under the
 * size limit; otherwise createCurrentFile picks a file. While choosing, generateFile reports that
 * file's length and advances the rotation counter through this object's ICycleIndexRecord methods.
 * The length, current file and counter are shared state, changed by saveLog under lock.
 * setConfigParam must run before saveLog, because its paths and limits drive the choice of file.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalsavex.smart.commons.util.looperthread.AsyCycleConstant;
import com.jalsavex.smart.commons.util.looperthread.outinterface.IBuffer;
import com.jalsavex.smart.commons.util.looperthread.outinterface.IDataSave;
import com.jalsavex.smart.commons.util.system.io.FileIOUtils;
import com.jalsavex.smart.commons.util.system.io.FileUtils;

import java.io.File;
import java.util.Map;

/**
 * 消息的本地存储类
 */

public class LogSaveImp implements ICycleIndexRecord, IDataSave {

    private static final String TAG = "LogSaveImp";


    private Context context;
    private int storageNumber;
    private int singleStorageSize;
    private String storageDir;
    private String storageName;
    // 文件原始记录
    private long currentFileLength;
    /**
     * Rotation counter: creating or recreating a file adds one to it, and once every slot is full
     * it picks the slot to overwrite.
     */
    private int cycleIndex;

    private Object lock;

    private File currentFile;
    private long writeCount;// 触发存储的次数

    /**
     * 扩展配置的参数
     */
    private Map configParams;


    public LogSaveImp() {
        writeCount = 0;
        configParams = null;
        currentFileLength = 0;
        cycleIndex = 0;
        lock = new Object();
        currentFile = null;
    }

    @Override
    public void setConfigParam(Context context, int count, int singleSize, String path, String storageName, Map params) {
        this.context = context;
        this.storageNumber = count;
        this.singleStorageSize = singleSize;
        this.storageDir = path;
        this.storageName = storageName;
        this.configParams = params;
        // A count of zero or less is replaced with the default file count.
        if (storageNumber <= 0) {
            storageNumber = AsyCycleConstant.DEFAULT_STORAGE_NUMBER;
        }

        // Sizes below the default minimum are raised to 102400, not to the constant itself.
        if (singleStorageSize < AsyCycleConstant.DEFAULT_STORAGE_SIZE) {
            singleStorageSize = 102400;
        }
    }

    @Override
    public boolean saveLog(IBuffer buffer) {
        // The counter advances and the line is logged even when the buffer is then rejected as
        // null or empty.
        Log.d(TAG, "---------------------日志触发一次存储------------------------- " + (writeCount++));
        if (null == buffer || buffer.isEmpty()) {
            return false;
        }
        synchronized (lock) {
            String content = buffer.toString();
            long length = content.length();
            // Appends to the open file only when one is open and the new total stays strictly
            // under the limit. Example: with a 2097152 limit, 2000000 already written and 100000
            // new characters, the sum 2100000 fails the test and a file is chosen again. Length
            // here is the string's char count.
            if (currentFileLength + length < singleStorageSize && currentFile != null) {
                this.currentFileLength += length;
                return FileIOUtils.writeFileFromString(this.currentFile, content, true);
            } else {
                // 创造一个存储文件，并记录写入的字节
                this.currentFile = createCurrentFile(storageDir, storageName, singleStorageSize, storageNumber, this);
                if (FileUtils.isFileExists(currentFile)) {
                    this.currentFileLength += length;
                } else {
                    return false;
                }

                return FileIOUtils.writeFileFromString(this.currentFile, content, true);
            }
        }
    }


    /**
     * 生成一个需要的文件
     *
     * @param dir                日志文件存储目录路径
     * @param name               日志文件名称
     * @param maxSize            文件的最大值
     * @param overSizeReplace    如果大于最大值时，采取的措施，true为删除重建，false为返回null
     * @param cycleIndexInterface 回调
     */
    static File generateFile(String dir, String name, int maxSize, boolean overSizeReplace, ICycleIndexRecord cycleIndexInterface) {
        // An existing file of at most maxSize is returned and its length reported. An oversized
        // file is deleted and recreated only when overSizeReplace is set; otherwise the method
        // returns null. A missing file is created, and like a replacement it reports length 0 and
        // adds one to the cycle index.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name) || maxSize <= 0) {
            Log.e(TAG, "generateFile fail, please check mStorageDir mStorageName and mSingleStorageSize");
            return null;
        }

        String path = dir + File.separator + name;
        if (FileUtils.isFileExists(path)) {
            File file = new File(path);
            long length = file.length();
            if (length <= maxSize) {
                if (cycleIndexInterface != null) {
                    cycleIndexInterface.setExistFileLength(length);
                }
                return file;
            } else if (overSizeReplace && FileUtils.createFileByDeleteOldFile(path)) {
                if (cycleIndexInterface != null) {
                    cycleIndexInterface.setExistFileLength(0);
                    cycleIndexInterface.addCycleIndex(1);
                }
                return new File(path);
            }
        } else if (FileUtils.createOrExistsFile(path)) {
            if (cycleIndexInterface != null) {
                cycleIndexInterface.setExistFileLength(0);
                cycleIndexInterface.addCycleIndex(1);
            }
            return new File(path);
        }

        return null;
    }

    /**
     * 获取循环存储的文件。<br/>
     * <br/> 原理：保存日志时，放入文件，如果超出大小，则新建一个文件保存，如此重复下去，直到日志文件保存到最大数量，
     * 则按循环index选取文件，满了的话，删除重建。
     *
     * @param dir                日志文件夹路径
     * @param name               日志文件名称
     * @param singleSize         单个文件最大字节，单位为byte
     * @param count              文件最大数量
     * @param cycleIndexInterface 记录文件
     * @return 最新的文件
     */
    public static File createCurrentFile(String dir, String name, int singleSize, int count, ICycleIndexRecord cycleIndexInterface) {
        // The first pass walks slots 0 to count-1 in order and returns the first that is within
        // the limit or can be created. Starting from counter 0, creating name.0, name.1 and name.2
        // raises the counter to 3.
        if (null == cycleIndexInterface) {
            Log.e(TAG, "createCurrentFile fail, please check ICycleIndexRecord");
            return null;
        }
        for (int i = 0; i < count; i++) {
            String subName = name + "." + i;
            File file = generateFile(dir, subName, singleSize, false, cycleIndexInterface);
            if (file != null) {
                return file;
            }
        }

        // Reached when every slot is full. Slot cycleIndex % count is recreated and the counter
        // then rises: with the counter at 3, slot 0 is replaced and the counter becomes 4, so the
        // next full round targets slot 1. count must be positive here.
        return generateFile(dir, name + "." + (cycleIndexInterface.getCycleIndex() % count), singleSize, true, cycleIndexInterface);
    }

    @Override
    public void addCycleIndex(int add) {
        cycleIndex += add;
    }

    @Override
    public int getCycleIndex() {
        return cycleIndex;
    }

    @Override
    public void setExistFileLength(long length) {
        currentFileLength = length;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
