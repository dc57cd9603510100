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

import com.lianxia.pay.qianlong.R;

public class PayResultBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Every child is looked up by id here, so none of them needs a binding tag; only the
        // root's tag is cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.yes_iv, 1);
        sViewsWithIds.put(R.id.amount_tv, 2);
        sViewsWithIds.put(R.id.confirm_tv, 3);
        sViewsWithIds.put(R.id.backTv, 4);
        sViewsWithIds.put(R.id.merchantAccess, 5);
    }

    private long dirtyFlags;
    @NonNull
    public final TextView amountTv;
    @NonNull
    public final TextView backTv;
    @NonNull
    public final TextView confirmTv;
    @NonNull
    public final ImageView merchantAccess;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView yesIv;

    public PayResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Array slots follow the id table; for example slot 2 becomes amountTv and slot 4 becomes
        // backTv.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.amountTv = (TextView) bindings[2];
        this.backTv = (TextView) bindings[4];
        this.confirmTv = (TextView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.merchantAccess = (ImageView) bindings[5];
        this.yesIv = (ImageView) bindings[1];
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
     * True while any dirty bit remains, that is, until executeBindings has run after the last
     * invalidateAll.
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
