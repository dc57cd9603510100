/*
 * Buffer contract for AsyCycleHandler, which appends items, tests biggerThan and isEmpty, and
 * clears after saving. When swapping it needs newEmptyInstance to return a separate buffer.
 */
package com.jalsavex.smart.commons.util.looperthread.outinterface;

public interface IBuffer<T> {

    /** 添加消息到BUFFER */
    boolean append(T msg);

    /** 是否比compareSize要大 */
    boolean biggerThan(int compareSize);

    /** 是否为空 */
    boolean isEmpty();

    /** 全部清空 */
    boolean clear();

    /** buffer大小 */
    int size();

    /** 得到对应的消息体 */
    T getValue(int position);

    /** 获取源数据 */
    Object getOriginalStorage();

    /** 新建一个
     * 因为这里都是处理引用类型数据，当buffer切换的时候，所以需要新建一个
     * */
    IBuffer<T> newEmptyInstance();
}
