/*
 * A serializable search option with a tag, a selected flag and a payload. Its clone is shallow, so
 * the copy shares the same data object.
 */
package com.calranix.pay.bean;

import java.io.Serializable;

public class TxListSearchOption implements Serializable, Cloneable{
    public String tag;
    public boolean isSelected;
    public Serializable data;

    @Override
    protected TxListSearchOption clone() throws CloneNotSupportedException {
        return (TxListSearchOption) super.clone();
    }
}
