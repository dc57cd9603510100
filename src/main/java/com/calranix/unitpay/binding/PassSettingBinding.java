/*
 * Gives the password setting screen typed handles to its three password inputs, the reminder input
 * and the submit button, and binds nothing itself. The constructor runs mapBindings once over the
 * inflated tree, casts each slot to its widget type and clears the root's marker tag; from then on
 * the fields never change. dirtyFlags is the only mutable state: invalidateAll sets it and calls
 * requestRebind, executeBindings clears it, and hasPendingBindings reports whether that clear is
 * still to come.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

/**
 * Holds the four inputs and the submit button of the set/change transaction password layout. No
 * data is bound into them.
 */
public class PassSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the five ids take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.currPassInput, 1);
        sViewsWithIds.put(R.id.passInput, 2);
        sViewsWithIds.put(R.id.repeatPassInput, 3);
        sViewsWithIds.put(R.id.reminderInput, 4);
        sViewsWithIds.put(R.id.submitButton, 5);
    }

    /**
     * Nonzero while a pass is owed. It is set to -1 first and to 1 by invalidateAll at the end of
     * the constructor.
     */
    private long dirtyFlags;
    @NonNull
    public final SmartInput currPassInput;
    @NonNull
    public final SmartInput passInput;
    @NonNull
    public final SmartInput repeatPassInput;
    @NonNull
    public final SmartInput reminderInput;
    @NonNull
    public final Button submitButton;
    @NonNull
    private final LinearLayout root;

    public PassSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that no observable fields are tracked, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The count of 6 is one more than the highest slot, 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.currPassInput = (SmartInput) bindings[1];
        this.passInput = (SmartInput) bindings[2];
        this.repeatPassInput = (SmartInput) bindings[3];
        this.reminderInput = (SmartInput) bindings[4];
        this.submitButton = (Button) bindings[5];
        this.root = (LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings read, before setRootTag stores the binding.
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

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Ignores its arguments and answers true for every id; nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags; no view here takes a bound value.
     */
    protected void executeBindings() {
        // Takes the same lock as invalidateAll, so a flag raised during a pass is either cleared
        // by it or kept for the pass requestRebind schedules.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
