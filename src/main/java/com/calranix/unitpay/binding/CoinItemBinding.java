/*
 * Finds the icon, name and checkbox of a coin picker row once and exposes them as public fields;
 * no values are bound, so callers set the views directly.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

/**
 * One coin row of the coin picker: icon, name and the check of the selected coin.
 */
public class CoinItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // These slots must agree with the casts below; slot 0 is reserved for the root.
        viewIds.put(R.id.coin_icon, 1);
        viewIds.put(R.id.coin_name, 2);
        viewIds.put(R.id.checkBox, 3);
    }

    @NonNull
    public final ImageView coinIcon;
    @NonNull
    public final TextView coinName;
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Set to -1 at field setup and replaced by 0x1 in the constructor, so a pass is pending before
     * anything else happens.
     */
    private long dirtyFlags = -1;

    public CoinItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: 0 is the root, the others are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.coinIcon = (ImageView) bindings[1];
        this.coinName = (TextView) bindings[2];
        // The cast relies on the layout giving checkBox a CheckBox; any other view type there
        // throws ClassCastException.
        this.checkBox = (CheckBox) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the layout tag on the root so that setRootTag can store this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until the first pass; after that, only invalidateAll makes it true again.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound: the views are only looked up. Clearing the flag ends the pass.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
