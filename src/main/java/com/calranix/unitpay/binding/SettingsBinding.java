/*
 * Gives the code behind the More tab typed access to its toolbar, title, five entry rows and the
 * help block, so it can reach them without looking views up again. The constructor has mapBindings
 * walk the inflated tree into a ten-slot array. It casts slot 0 to the root and slots 1 to 9 in
 * the order sViewsWithIds assigns them, then stores the binding on the root. dirtyFlags carries
 * the only state that changes afterwards: invalidateAll sets it and schedules a pass, and
 * executeBindings clears it.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

/**
 * Binding of main_more_fragment, the "More" tab: its entries and the merchant help line. It binds
 * no data into them.
 */
public class SettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the ids fill slots 1 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.accountItem, 3);
        sViewsWithIds.put(R.id.messageItem, 4);
        sViewsWithIds.put(R.id.addressItem, 5);
        sViewsWithIds.put(R.id.securityItem, 6);
        sViewsWithIds.put(R.id.settingsItem, 7);
        sViewsWithIds.put(R.id.helpLayout, 8);
        sViewsWithIds.put(R.id.helpText, 9);
    }

    private long dirtyFlags;
    @NonNull
    private final LinearLayout root;
    /**
     * Slot 1. Its type is the support Toolbar, so the layout must use that class here or the cast
     * in the constructor fails.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    public final TextView accountItem;
    @NonNull
    public final TextView messageItem;
    @NonNull
    public final TextView addressItem;
    @NonNull
    public final TextView securityItem;
    @NonNull
    public final TextView settingsItem;
    /**
     * A LinearLayout, unlike the TextView rows, so it is cast to that type from slot 8.
     */
    @NonNull
    public final LinearLayout helpLayout;
    @NonNull
    public final TextView helpText;

    public SettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 marks every bit dirty; the invalidateAll call at the end of the constructor replaces
        // it with 1.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to recognise the root, before setRootTag
        // stores this binding there.
        this.root.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.toolbarTitle = (TextView) bindings[2];
        this.accountItem = (TextView) bindings[3];
        this.messageItem = (TextView) bindings[4];
        this.addressItem = (TextView) bindings[5];
        this.securityItem = (TextView) bindings[6];
        this.settingsItem = (TextView) bindings[7];
        this.helpLayout = (LinearLayout) bindings[8];
        this.helpText = (TextView) bindings[9];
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
