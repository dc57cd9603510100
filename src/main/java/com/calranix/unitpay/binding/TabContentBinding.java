/*
 * Hands the main screen typed references to its page container and its tab bar, and does no
 * binding of its own. The constructor lets mapBindings walk the inflated tree into three slots,
 * root first, then casts them, clears the root's marker tag and stores this binding on the root.
 * Only dirtyFlags changes afterwards; invalidateAll raises it and executeBindings clears it, both
 * under the binding's lock.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lianxia.pay.qianlong.R;

/**
 * Binding of main_activity: the page container and the tab bar of the main screen. It binds no
 * data into them.
 */
public class TabContentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the ids take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
    }

    private long dirtyFlags;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final FrameLayout content;
    @NonNull
    public final TabLayout tabLayout;

    public TabContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 marks all bits dirty until invalidateAll, at the end of the constructor, sets it to
        // 1.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        // Clears the layout marker tag that mapBindings read.
        this.root.setTag(null);
        this.content = (FrameLayout) bindings[1];
        // Slot 2 must be a support-library TabLayout in the layout, or this cast throws
        // ClassCastException.
        this.tabLayout = (TabLayout) bindings[2];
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
        // Ignores both arguments and answers true for any id.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never true, because the constructor registers 0 observable fields.
        return false;
    }

    /**
     * Only clears the flags; no view in this layout takes a bound value.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
