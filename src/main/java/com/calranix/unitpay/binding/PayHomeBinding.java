package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.refresh.SwipePullToRefreshScrollView;
import com.lianxia.pay.qianlong.R;

public class PayHomeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view id to array slot; slot numbers must stay unique and below 24, the array size
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolsLayout, 1);
        sViewsWithIds.put(R.id.pay_show_transaction, 2);
        sViewsWithIds.put(R.id.my_assets, 3);
        sViewsWithIds.put(R.id.pay_can_view, 4);
        sViewsWithIds.put(R.id.all_money, 5);
        sViewsWithIds.put(R.id.scanLayout, 6);
        sViewsWithIds.put(R.id.scanIcon, 7);
        sViewsWithIds.put(R.id.scanText, 8);
        sViewsWithIds.put(R.id.payLayout, 9);
        sViewsWithIds.put(R.id.payIcon, 10);
        sViewsWithIds.put(R.id.payText, 11);
        sViewsWithIds.put(R.id.qrcodeLayout, 12);
        sViewsWithIds.put(R.id.qrcodeIcon, 13);
        sViewsWithIds.put(R.id.qrcodeText, 14);
        sViewsWithIds.put(R.id.column1, 15);
        sViewsWithIds.put(R.id.pendingTxList, 16);
        sViewsWithIds.put(R.id.columnEmpty1, 17);
        sViewsWithIds.put(R.id.to_message_list, 18);
        sViewsWithIds.put(R.id.pay_msg_1, 19);
        sViewsWithIds.put(R.id.pay_msg_2, 20);
        sViewsWithIds.put(R.id.pay_msg_1_time, 21);
        sViewsWithIds.put(R.id.pay_msg_2_time, 22);
        sViewsWithIds.put(R.id.merchantAccess, 23);
    }

    private long dirtyFlags;
    @NonNull
    public final TextView allMoney;
    @NonNull
    public final RelativeLayout column1;
    @NonNull
    public final TextView columnEmpty1;
    @NonNull
    public final ImageView merchantAccess;
    @NonNull
    public final TextView myAssets;
    @NonNull
    public final CheckBox payCanView;
    @NonNull
    public final ImageView payIcon;
    @NonNull
    public final RelativeLayout payLayout;
    @NonNull
    public final TextView payMsg1;
    @NonNull
    public final TextView payMsg1Time;
    @NonNull
    public final TextView payMsg2;
    @NonNull
    public final TextView payMsg2Time;
    @NonNull
    public final ImageView payShowTransaction;
    @NonNull
    public final TextView payText;
    @NonNull
    public final RecyclerView pendingTxList;
    @NonNull
    public final ImageView qrcodeIcon;
    @NonNull
    public final RelativeLayout qrcodeLayout;
    @NonNull
    public final TextView qrcodeText;
    @NonNull
    public final ImageView scanIcon;
    @NonNull
    public final RelativeLayout scanLayout;
    @NonNull
    public final TextView scanText;
    @NonNull
    public final SwipePullToRefreshScrollView scrollView;
    @NonNull
    public final RelativeLayout toMessageList;
    @NonNull
    public final RelativeLayout toolsLayout;

    public PayHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts with every bit set; the invalidateAll call at the end of the constructor replaces
        // this with 1.
        this.dirtyFlags = -1L;
        // 24 is the slot count: the root at 0 plus the 23 ids mapped above.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.allMoney = (TextView) bindings[5];
        this.column1 = (RelativeLayout) bindings[15];
        this.columnEmpty1 = (TextView) bindings[17];
        this.merchantAccess = (ImageView) bindings[23];
        this.myAssets = (TextView) bindings[3];
        this.payCanView = (CheckBox) bindings[4];
        this.payIcon = (ImageView) bindings[10];
        this.payLayout = (RelativeLayout) bindings[9];
        this.payMsg1 = (TextView) bindings[19];
        this.payMsg1Time = (TextView) bindings[21];
        this.payMsg2 = (TextView) bindings[20];
        this.payMsg2Time = (TextView) bindings[22];
        this.payShowTransaction = (ImageView) bindings[2];
        this.payText = (TextView) bindings[11];
        this.pendingTxList = (RecyclerView) bindings[16];
        this.qrcodeIcon = (ImageView) bindings[13];
        this.qrcodeLayout = (RelativeLayout) bindings[12];
        this.qrcodeText = (TextView) bindings[14];
        this.scanIcon = (ImageView) bindings[7];
        this.scanLayout = (RelativeLayout) bindings[6];
        this.scanText = (TextView) bindings[8];
        // Only the root had a binding tag to clear; every other view here is found by id, so none
        // of them is retagged.
        this.scrollView = (SwipePullToRefreshScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.toMessageList = (RelativeLayout) bindings[18];
        this.toolsLayout = (RelativeLayout) bindings[1];
        // The root parameter is the same view that mapBindings placed in slot 0 and that is held
        // as scrollView.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit and schedules executeBindings through requestRebind; calling it
     * again before the rebind runs just sets the same bit.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until executeBindings has cleared the flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for any id and keeps no value.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock; the copy is not used further because no
     * expressions are bound.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
