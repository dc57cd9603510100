/*
 * Lets file-selection code report the chosen file's current length and advance a rotation counter.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

/**
 * 注释：默认支持外部对循环index的自增。
 */
public interface ICycleIndexRecord {

    /**
     * 外部使用，适用于内部有循环index的记录
     *
     * @param add 改变增量，可以为负值
     */
    void addCycleIndex(int add);

    int getCycleIndex();

    /**
     * 标记当前文件大小
     */
    void setExistFileLength(long mark);

}
