package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.calranix.pay.presenter.R;

public class MerchantItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are slots in the array that mapBindings returns; the first
        // two ids are read from a different R class than the other three.
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(com.lianxia.pay.qianlong.R.id.tv_amount, 3);
        sViewsWithIds.put(com.lianxia.pay.qianlong.R.id.btn_pay, 4);
        sViewsWithIds.put(com.lianxia.pay.qianlong.R.id.merchantAccess, 5);
    }

    private long dirtyFlags;
    @NonNull
    public final SmartButton btnPay;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView merchantAccess;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvName;

    public MerchantItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The size 6 is one more than the highest slot number, with slot 0 holding the root; it
        // has to grow if an id with a higher slot is added above.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnPay = (SmartButton) bindings[4];
        this.ivIcon = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.merchantAccess = (ImageView) bindings[5];
        this.tvAmount = (TextView) bindings[3];
        this.tvName = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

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
     * Reports every variable as accepted yet stores none of them.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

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
