/*
 * Maps eight slots for the keystore import screen: the root and the constraint container, the
 * privacy-policy child in slot 2, and five views found by id, among them the keystore, password
 * and nickname inputs and the submit button. Bit 0x2 is the full refresh and bit 0x1 records a
 * change reported by the child, which the parent watches as local field 0. No variables are bound,
 * so each pass just clears the bits and runs the child.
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
 * Keystore import form: keystore text, password and nickname inputs, plus an embedded privacy
 * policy child binding. Invalidate, the pending check and execution are
 * passed on to the child.
 */
public class KeystoreImportBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includes = new IncludedLayouts(8);
        // Slot 1 is the container holding the include; the included binding takes slot 2.
        includes.setIncludes(1,
            new String[] {"privacy_policy_check_layout"},
            new int[] {2},
            new int[] {R.layout.privacy_policy_check_layout});
        viewIds = new SparseIntArray();
        viewIds.put(com.calranix.lib.update.R.id.scrollView, 3);
        viewIds.put(R.id.keystore, 4);
        viewIds.put(R.id.keystorePassword, 5);
        viewIds.put(R.id.nickname, 6);
        viewIds.put(R.id.button, 7);
    }

    @NonNull
    private final ConstraintLayout containerLayout;
    @NonNull
    public final SmartInput keystoreInput;
    @NonNull
    public final SmartInput keystorePasswordInput;
    @Nullable
    public final AgreementCheckBinding privacyPolicy;
    @NonNull
    public final SmartInput nicknameInput;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final SmartButton submitButton;
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1;

    public KeystoreImportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Eight slots: 0 root, 1 container, 2 child binding, 3 to 7 views by id; the casts below
        // rely on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIds);
        this.submitButton = (SmartButton) bindings[7];
        this.privacyPolicy = (AgreementCheckBinding) bindings[2];
        // Assigned and registered before invalidateAll runs, since invalidateAll also invalidates
        // privacyPolicy.
        setContainedBinding(this.privacyPolicy);
        this.keystoreInput = (SmartInput) bindings[4];
        this.keystorePasswordInput = (SmartInput) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[1];
        // The two layouts that carried binding tags have them cleared; the id-mapped views keep
        // theirs.
        this.containerLayout.setTag(null);
        this.nicknameInput = (SmartInput) bindings[6];
        this.scrollView = (ScrollView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone marks a full refresh of this binding; the child is refreshed
                // by the next line.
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
        // A parent with zero bits is still pending while the child has work queued.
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
                // Casts the changed object to the child type; local id 0 is the only observed
                // field.
                return onChildBindingChanged((AgreementCheckBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChildBindingChanged(AgreementCheckBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 is set only for fieldId 0, and returning true reports that this
                        // binding now needs a pass.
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
            // Clearing before the child runs lets a change reported during the pass set bit 0x1
            // again for a later pass.
            this.dirtyFlags = 0;
        }
        // Flushes the child's own bindings as part of this pass.
        executeBindingsOn(privacyPolicy);
    }
    /* flag mapping
        flag 0 (0x1L): privacyPolicy
        flag 1 (0x2L): null
    flag mapping end*/
}
