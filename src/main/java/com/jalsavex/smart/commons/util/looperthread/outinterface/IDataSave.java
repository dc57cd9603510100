/*
 * AsyCycleHandler calls setConfigParam once with a null map, then saveLog for each buffer it
 * writes. It ignores the boolean result; only an exception counts as a failed save.
 */
package com.jalsavex.smart.commons.util.looperthread.outinterface;

import android.content.Context;

import java.util.Map;

public interface IDataSave<T> {

    /** 保存日志 */
    boolean saveLog(IBuffer<T> buffer);

    /** 配置日志保存对应的参数，例如存储路径、存储数量、存储的大小等
     * 在内部根据参数进行相关的配置
    */
    void setConfigParam(Context context, int storageNumber, int storageSize, String storePath, String storeName, Map param);

    /** 保存对象的名字，用来区别各个保存对象**/
    String getName();

}
