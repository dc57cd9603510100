/*
 * Gives typed access to a coin row's icon, name and balance views and binds no data, so its rebind
 * pass only clears its single dirty bit. The views are found by resource id into slots 1 to 3,
 * with the root in slot 0.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoinBalanceBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // The icon id comes from the support library's R class, while the name and balance ids
        // come from the app's R class; all three map into this layout's slots.
        viewIds.put(R.id.icon, 1);
        viewIds.put(com.lianxia.pay.qianlong.R.id.coinName, 2);
        viewIds.put(com.lianxia.pay.qianlong.R.id.balance, 3);
    }

    @NonNull
    public final TextView balanceView;
    @NonNull
    public final TextView coinNameView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Starts with all bits set; the constructor then narrows it to 0x1 through invalidateAll.
     */
    private long dirtyFlags = -1;

    public CoinBalanceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three id-mapped views at 1 to 3; the casts below
        // depend on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.balanceView = (TextView) bindings[3];
        this.coinNameView = (TextView) bindings[2];
        this.iconView = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root had a binding tag to clear; the other views were matched by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, marking a full refresh that has nothing to redraw.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared so hasPendingBindings reports false afterwards; no view
        // is written.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
