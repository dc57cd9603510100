/*
 * Gives the code that shows the language list direct, typed access to its ListView, and does
 * almost nothing else. The constructor asks mapBindings to walk the inflated tree once and fill a
 * two-slot array, then casts slot 0 to the root layout and slot 1 to the list. After that, the
 * only state is dirtyFlags, which invalidateAll sets and executeBindings clears under the
 * binding's own lock.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lianxia.pay.qianlong.R;

/**
 * Binding of language_activity: the list of languages. No data is bound into it.
 */
public class LanguageListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the list takes slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.langList, 1);
    }

    /**
     * Nonzero means a binding pass is owed. -1 marks every bit dirty until the constructor's
     * invalidateAll narrows it to the single flag 1.
     */
    private long dirtyFlags;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ListView langList;

    public LanguageListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The count 2 is the array size and must exceed the highest slot in sViewsWithIds, here 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.langList = (ListView) bindings[1];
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
        // Takes no variable and stores nothing; it answers true for every id.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
