/*
 * Maps seven slots for the mnemonic import screen: the root, a constraint container, the
 * privacy-policy child binding in slot 2, and the scroll view, mnemonic input, nickname input and
 * submit button found by id in slots 3 to 6. The child is the only observed field. A fieldId 0
 * change from it sets bit 0x1, while 0x2 is the full-refresh bit. With no variables bound, a pass
 * only clears the bits and executes the child.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

/**
 * Mnemonic import form with mnemonic and nickname inputs and an embedded privacy policy child
 * binding. The child follows the parent through invalidate, the pending check and execution.
 */
public class MnemonicImportBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includes = new IncludedLayouts(7);
        // Seven slots in all; the include inside slot 1 fills slot 2 from
        // privacy_policy_check_layout.
        includes.setIncludes(1,
            new String[] {"privacy_policy_check_layout"},
            new int[] {2},
            new int[] {R.layout.privacy_policy_check_layout});
        viewIds = new SparseIntArray();
        viewIds.put(com.calranix.lib.update.R.id.scrollView, 3);
        viewIds.put(R.id.mnemonic, 4);
        viewIds.put(R.id.nickname, 5);
        viewIds.put(R.id.button, 6);
    }

    @NonNull
    private final ConstraintLayout containerLayout;
    @NonNull
    public final SmartInput mnemonicInput;
    @Nullable
    public final AgreementCheckBinding privacyPolicy;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final SmartButton submitButton;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SmartInput nicknameInput;
    private long dirtyFlags = -1;

    public MnemonicImportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The casts below depend on slot order: 6 button, 4 mnemonic, 5 nickname, 3 scroll view.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.submitButton = (SmartButton) bindings[6];
        this.privacyPolicy = (AgreementCheckBinding) bindings[2];
        // The child field must be assigned before invalidateAll at the end of the constructor,
        // which calls into it; registering here also ties it to this parent.
        setContainedBinding(this.privacyPolicy);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.mnemonicInput = (SmartInput) bindings[4];
        this.nicknameInput = (SmartInput) bindings[5];
        this.scrollView = (ScrollView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full refresh, but this binding has nothing of its own to redraw,
                // so the real work is the child invalidation below.
                dirtyFlags = 0x2L;
        }
        privacyPolicy.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports the child's queued work as the parent's.
        if (privacyPolicy.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                // Any localFieldId other than 0 returns false.
                return onChildBindingChanged((AgreementCheckBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChildBindingChanged(AgreementCheckBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Example: the child reports fieldId 0, so the flags go from 0 to 0x1 and
                        // hasPendingBindings returns true until the next pass clears them.
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The saved copy is never tested, so a pass triggered by 0x1 and one triggered by 0x2
            // do the same thing.
            this.dirtyFlags = 0;
        }
        // Runs the child's bindings within this pass.
        executeBindingsOn(privacyPolicy);
    }
    /* flag mapping
        flag 0 (0x1L): privacyPolicy
        flag 1 (0x2L): null
    flag mapping end*/
}
