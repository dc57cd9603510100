package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartChoice;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.module.minerfee.MinerFeeView;

public class PaymentConfirmBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is absent here because the info layout is found by its binding tag rather than by
        // id, so the id slots start at 2.
        sViewsWithIds.put(R.id.merchantName, 2);
        sViewsWithIds.put(R.id.amount, 3);
        sViewsWithIds.put(R.id.choice_account, 4);
        sViewsWithIds.put(R.id.feeContainer, 5);
        sViewsWithIds.put(R.id.fee_help, 6);
        sViewsWithIds.put(R.id.fee_title, 7);
        sViewsWithIds.put(R.id.feeView, 8);
        sViewsWithIds.put(R.id.confirmBtn, 9);
    }

    private long dirtyFlags;
    @NonNull
    public final TextView amount;
    @NonNull
    public final SmartChoice choiceAccount;
    @NonNull
    public final SmartButton confirmBtn;
    @NonNull
    public final RelativeLayout feeContainer;
    @NonNull
    public final ImageView feeHelp;
    @NonNull
    public final TextView feeTitle;
    @NonNull
    public final MinerFeeView feeView;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final TextView merchantName;

    public PaymentConfirmBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // 10 slots: root at 0, info layout at 1 and the eight ids at 2 through 9.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.amount = (TextView) bindings[3];
        this.choiceAccount = (SmartChoice) bindings[4];
        this.confirmBtn = (SmartButton) bindings[9];
        this.feeContainer = (RelativeLayout) bindings[5];
        this.feeHelp = (ImageView) bindings[6];
        this.feeTitle = (TextView) bindings[7];
        this.feeView = (MinerFeeView) bindings[8];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.merchantName = (TextView) bindings[2];
        this.infoLayout = (LinearLayout) bindings[1];
        // Both tagged views have their tags cleared once mapped, as with the root above.
        this.infoLayout.setTag(null);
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * Returns false for every field id, so no observable change ever schedules a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reading and zeroing happen in one synchronized block, so an invalidateAll racing with it
     * either lands before the read or stays pending after.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
