package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

/**
 * Keystore password form with no variables. The input and confirm button are found by id, and
 * nothing is bound to them.
 */
public class KeystorePasswordBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.keystorePwd, 1);
        viewIds.put(R.id.confirm, 2);
    }

    @NonNull
    public final SmartButton confirmButton;
    @NonNull
    public final SmartInput keystorePasswordInput;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public KeystorePasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 root, 1 password input, 2 confirm button.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.confirmButton = (SmartButton) bindings[2];
        this.keystorePasswordInput = (SmartInput) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit only marks a pass as pending, and executeBindings clears it.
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
        long dirtyFlags = 0;
        // Clears the flag so hasPendingBindings returns false. No view is written.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
