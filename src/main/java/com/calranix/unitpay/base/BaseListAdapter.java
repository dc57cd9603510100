/*
 * List adapter base over SmartListAdapter whose isScale returns true, so subclasses inherit that
 * answer unless they override it.
 */
package com.calranix.unitpay.base;

import android.content.Context;

import com.jalsavex.smart.basic.base.SmartListAdapter;

public abstract class BaseListAdapter<T> extends SmartListAdapter<T> {
    public BaseListAdapter(Context context) {
        super(context);
    }

    protected boolean isScale() {
        return true;
    }
}
