/*
 * Maps the fingerprint dialog's close button, icon, help text and password link into public fields
 * once, so callers can set listeners and text on them. The binding state is a single dirty value:
 * invalidateAll sets it, executeBindings clears it, and nothing else changes it.
 */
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

/**
 * Holds the close button, fingerprint icon, help text and "use password" link of the fingerprint
 * dialog layout. No data is bound into them.
 */
public class FingerprintPassBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the four ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.fingerImage, 2);
        sViewsWithIds.put(R.id.helpText, 3);
        sViewsWithIds.put(R.id.passText, 4);
    }

    /**
     * Zero at field setup; the constructor first sets it to -1, and invalidateAll then lowers it
     * to 1, so a pass is pending either way.
     */
    private long dirtyFlags;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView fingerImage;
    @NonNull
    public final TextView helpText;
    @NonNull
    public final TextView passText;
    @NonNull
    private final LinearLayout root;

    public FingerprintPassBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The count of 5 is one more than the highest slot, 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.closeButton = (ImageView) bindings[1];
        this.fingerImage = (ImageView) bindings[2];
        this.helpText = (TextView) bindings[3];
        this.passText = (TextView) bindings[4];
        // The root is slot 0, which mapBindings fills with the view passed in.
        this.root = (LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings read, before setRootTag stores the binding.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only the single full-rebind value exists, so every invalidation leads to a pass that
            // does nothing but clear it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // The check shares the lock with invalidateAll and executeBindings, so it never sees a
            // reset half done.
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
        // No observable fields are bound, so a field change never requests a rebind.
        return false;
    }

    /**
     * Only clears the flags; no view here takes a bound value.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
