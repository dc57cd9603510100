package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.jalsavex.smart.basic.widget.SmartSettingView;
import com.lianxia.pay.qianlong.R;

public class PinCodeSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.switch_enable, 1);
        sViewsWithIds.put(R.id.item_pinCode_set, 2);
    }

    private long dirtyFlags;
    @NonNull
    public final SmartSettingView itemPinCodeSet;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final SmartSettingSwitch switchEnable;

    public PinCodeSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Three slots: the root at 0, the switch at 1 and the setting item at 2, following the id
        // table.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemPinCodeSet = (SmartSettingView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.switchEnable = (SmartSettingSwitch) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 1 rather than combining bits; this one bit is the only state kept.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts every id and keeps nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Leaves the views unchanged; it lets a pending rebind finish so hasPendingBindings turns
     * false.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
