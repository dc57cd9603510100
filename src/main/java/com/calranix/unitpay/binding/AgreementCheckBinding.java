/*
 * Holds direct references to the views of an agreement row, a check box and a text view inside a
 * relative layout, and fills the text view with the privacy-policy string. The constructor maps
 * the inflated tree into slots. It then calls invalidateAll, which sets the one dirty bit and asks
 * the binding framework to rebind. Later, executeBindings reads and clears that bit under the
 * object lock and, when the bit was set, writes the text.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.work.AppStrings;

public class AgreementCheckBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the check box is found by id; slot 1, the text view, is found by its binding tag,
        // and slot 0 is the root.
        sViewsWithIds.put(R.id.checkBox, 2);
    }

    private long dirtyFlags;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final TextView text;

    public AgreementCheckBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        // Clearing these tags removes the binding markers that mapBindings used to locate the root
        // and the text view.
        this.text.setTag(null);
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
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The policy text is read from AppStrings only when this bit is set, that is after
        // construction and after each later invalidateAll, so a changed string shows up only then.
        if ((dirtyFlags & 1) != 0) {
            TextViewBindingAdapter.setText(this.text, AppStrings.getInstance().getPrivacyPolicyText());
        }
    }
}
