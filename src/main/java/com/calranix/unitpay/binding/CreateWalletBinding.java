/*
 * Maps nine slots for the create-wallet screen: the root and content layouts, the privacy-policy
 * child binding, and six views found by id, including the nickname input and the submit button.
 * The parent observes the child as its one local field, id 0, and a change reported there sets bit
 * 0x1, while bit 0x2 marks a full refresh. No variables are accepted. Each pass ignores its own
 * bits and runs the child's pending bindings.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

/**
 * Create-wallet form that embeds privacy_policy_check_layout as a child binding. The parent passes
 * invalidate, the pending check and execution on to that child.
 */
public class CreateWalletBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // The include sits inside slot 1, the content layout, and its binding fills slot 2 from
        // privacy_policy_check_layout; nine is the total slot count passed to mapBindings.
        includes = new IncludedLayouts(9);
        includes.setIncludes(1,
            new String[] {"privacy_policy_check_layout"},
            new int[] {2},
            new int[] {R.layout.privacy_policy_check_layout});
        viewIds = new SparseIntArray();
        // This scroll view id comes from another module's R class, and it still maps to slot 3.
        viewIds.put(com.calranix.lib.update.R.id.scrollView, 3);
        viewIds.put(R.id.coin_icon, 4);
        viewIds.put(R.id.coin_desc, 5);
        viewIds.put(R.id.textView, 6);
        viewIds.put(R.id.nickname, 7);
        viewIds.put(R.id.button, 8);
    }

    @NonNull
    public final TextView coinDescView;
    @NonNull
    public final ImageView coinIcon;
    @Nullable
    public final AgreementCheckBinding privacyPolicy;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final SmartButton submitButton;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    public final SmartInput nicknameInput;
    @NonNull
    public final TextView titleView;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public CreateWalletBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 tells the base class there is one observed local field, which is the included
        // child binding at local id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewIds);
        this.submitButton = (SmartButton) bindings[8];
        this.coinDescView = (TextView) bindings[5];
        this.coinIcon = (ImageView) bindings[4];
        this.privacyPolicy = (AgreementCheckBinding) bindings[2];
        // The child field must be assigned here, before invalidateAll at the end of the
        // constructor calls into it; the call also registers it as contained in this binding.
        setContainedBinding(this.privacyPolicy);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.nicknameInput = (SmartInput) bindings[7];
        this.scrollView = (ScrollView) bindings[3];
        this.titleView = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; 0x1 is kept for change notifications from the
                // child.
                dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so one full refresh covers both layouts.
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
        // Pending work in the child counts as pending for the parent, even when the parent's own
        // bits are zero.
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
                // Only local field 0 exists, the child binding; any other id returns false.
                return onChildBindingChanged((AgreementCheckBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChildBindingChanged(AgreementCheckBinding object, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 from the child marks the parent dirty with bit 0x1 and returns true;
            // other field ids are ignored.
            case 0: {
                synchronized(this) {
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
            // The bits are cleared but never tested, so the pass does the same work whatever was
            // dirty.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the child's pending bindings inside this pass, so the privacy-policy views update
        // together with the parent.
        executeBindingsOn(privacyPolicy);
    }
    /* flag mapping
        flag 0 (0x1L): privacyPolicy
        flag 1 (0x2L): null
    flag mapping end*/
}
