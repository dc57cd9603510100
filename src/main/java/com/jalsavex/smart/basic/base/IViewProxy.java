/*
 * Contract for an object that provides a View and fills it with the data of one item at a given
 * position.
 */
package com.jalsavex.smart.basic.base;

import android.view.View;

/**
 * 一个View代理类
 */

public interface IViewProxy<T> {

    View getView();

    /**
     * 填充数据
     */
    void setData(T data, int position, int totalCount, Object payload);
}
