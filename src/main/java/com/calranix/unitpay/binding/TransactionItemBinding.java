/*
 * Keeps typed references to the five views of one transaction row so the adapter can fill icon,
 * texts and date on each bind without searching the tree. The constructor runs mapBindings once
 * into a six-slot array and casts slot 0 to the RelativeLayout root and slots 1 to 5 in
 * sViewsWithIds order. It then stores the binding on the root. Each class numbers slots from its
 * own map, so opponentText and amountText hold slots 3 and 4 here but 4 and 3 in
 * ProgressItemBinding.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

/**
 * Binding of transaction_list_item, the row of one transaction: icon, name, counterparty, amount
 * and date. The adapter fills the views itself.
 */
public class TransactionItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the ids fill slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iconImage, 1);
        sViewsWithIds.put(R.id.nameText, 2);
        sViewsWithIds.put(R.id.opponentText, 3);
        sViewsWithIds.put(R.id.amountText, 4);
        sViewsWithIds.put(R.id.dateText, 5);
    }

    private long dirtyFlags;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView opponentText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView dateText;

    public TransactionItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts with all bits set; invalidateAll below narrows it to 1.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        // Removes the root's layout marker tag so setRootTag can store the binding in its place.
        this.root.setTag(null);
        this.iconImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.opponentText = (TextView) bindings[3];
        this.amountText = (TextView) bindings[4];
        this.dateText = (TextView) bindings[5];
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
        // Every id is accepted and ignored; the method answers true.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags; no view in this layout takes a bound value.
     */
    protected void executeBindings() {
        // Takes the same lock as invalidateAll and hasPendingBindings, so they never see a
        // half-written long.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
