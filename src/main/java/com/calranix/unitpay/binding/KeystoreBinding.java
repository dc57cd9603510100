/*
 * Looks up the keystore text view and the copy button of the exported keystore page once and
 * exposes them as fields; the text and the click handling are left to the caller.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalsavex.smart.basic.widget.SmartButton;

import com.lianxia.pay.qianlong.R;

/**
 * Exported keystore page: the keystore text and the copy button.
 */
public class KeystoreBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Slots 1 and 2 must agree with the casts in the constructor; slot 0 holds the root.
        viewIds.put(R.id.keystore_text, 1);
        viewIds.put(R.id.copy_button, 2);
    }

    @NonNull
    public final TextView keystoreText;
    @NonNull
    public final SmartButton copyButton;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Stays -1 until the constructor's invalidateAll sets the single full-rebind bit.
     */
    private long dirtyFlags = -1;

    public KeystoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 slots: 0 is the root, the others are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.keystoreText = (TextView) bindings[1];
        // The copy button must be a SmartButton in the layout, or this cast throws
        // ClassCastException.
        this.copyButton = (SmartButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The layout tag on the root is removed before setRootTag stores this binding there.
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
            // Pending from construction until the first pass; after that, only invalidateAll sets
            // the flag again.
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
        // No observable fields are tracked, so nothing here triggers a rebind.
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
