package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.basic.widget.SmartSettingView;
import com.lianxia.pay.qianlong.R;

public class SecuritySettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 map in order to itemPassword, itemPinCode and itemTouchId.
        sViewsWithIds.put(R.id.item_password, 1);
        sViewsWithIds.put(R.id.item_pinCode, 2);
        sViewsWithIds.put(R.id.item_touchId, 3);
    }

    private long dirtyFlags;
    @NonNull
    public final SmartSettingView itemPassword;
    @NonNull
    public final SmartSettingView itemPinCode;
    @NonNull
    public final SmartSettingView itemTouchId;
    @NonNull
    private final LinearLayout root;

    public SecuritySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // 4 equals the three ids plus the root; adding a view needs a new id entry, a larger count
        // and a new field cast.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.itemPassword = (SmartSettingView) bindings[1];
        this.itemPinCode = (SmartSettingView) bindings[2];
        this.itemTouchId = (SmartSettingView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Checked under the same lock that invalidateAll and executeBindings use for writes.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * No field is observed, so this never triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
