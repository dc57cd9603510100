/*
 * Looks up the three views of the mnemonic check page once, when the binding is built, and hands
 * them out as final fields for the page's own code to fill and wire. mapBindings walks the
 * inflated tree into a four-slot array whose slots follow viewIds. The constructor casts each slot
 * to its widget type, so a view of another type under one of these ids fails there with a
 * ClassCastException. dirtyFlags is the only mutable state: invalidateAll sets it and schedules a
 * pass, executeBindings clears it, and both hold the binding's lock.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import com.jalsavex.smart.basic.widget.SmartButton;

import com.lianxia.pay.qianlong.R;

/**
 * Mnemonic check page: the words picked so far, the shuffled words to pick from and confirm.
 */
public class MnemonicBackupBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.mnemonic_list, 1);
        viewIds.put(R.id.words_list, 2);
        viewIds.put(R.id.confirm_button, 3);
    }

    @NonNull
    public final RecyclerView mnemonicList;
    @NonNull
    public final RecyclerView wordsList;
    @NonNull
    public final SmartButton confirmButton;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts as -1, all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll sets it to 0x1L.
     */
    private long dirtyFlags = -1;

    public MnemonicBackupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: 0 is the root, the others are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.mnemonicList = (RecyclerView) bindings[1];
        this.wordsList = (RecyclerView) bindings[2];
        this.confirmButton = (SmartButton) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the layout marker tag from the root so setRootTag can put the binding there
        // instead.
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
