/*
 * Binding for a transfer form layout that exposes its to, from, coin, amount, fee, memo and
 * confirm views as final fields. The constructor reads eighteen slots, the root plus seventeen
 * views with ids mapped by sViewsWithIds, and casts each to its widget type. No variables are
 * bound, so invalidation only sets and clears a dirty flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartChoice;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.module.minerfee.MinerFeeView;

public class TransferFormBinding extends ViewDataBinding {
    @NonNull
    public final SmartButton confirmButton;
    @NonNull
    public final ImageView feeHelpIcon;
    @NonNull
    public final TextView feeTitle;
    /**
     * Fee widget read from slot 15, mapped from R.id.feeView.
     */
    @NonNull
    public final MinerFeeView feeView;
    @NonNull
    public final SmartChoice fromChoice;
    @Nullable
    public final View includeView;
    @NonNull
    public final SmartInput memoInput;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView coinIcon;
    @NonNull
    public final TextView coinText;
    @NonNull
    public final LinearLayout coinsView;
    @NonNull
    public final ImageView coinArrow;
    @NonNull
    public final SmartInput amountInput;
    @NonNull
    public final SmartInput toInput;
    @NonNull
    public final LinearLayout txContainer;
    /**
     * Slot 2, mapped from R.id.tx_to_container.
     */
    @NonNull
    public final RelativeLayout toContainer;
    @NonNull
    public final ImageView toChoiceIcon;
    @NonNull
    public final ImageView toScanIcon;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Set to -1 before mapping and to 1 by invalidateAll; executeBindings clears it to 0.
     */
    private long dirtyFlags;

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and nothing is stored.
        return true;
    }

    public TransferFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        // Eighteen slots: index 0 is the root RelativeLayout and 1 to 17 follow sViewsWithIds; for
        // example, R.id.confirm_btn is 17, so bindings[17] becomes confirmButton, and R.id.tx_to
        // is 5, so bindings[5] becomes toInput.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        // Each cast must match the widget type of the view at that slot; a mismatch throws
        // ClassCastException when the binding is built.
        this.confirmButton = (SmartButton) bindings[17];
        this.feeHelpIcon = (ImageView) bindings[13];
        this.feeTitle = (TextView) bindings[14];
        this.feeView = (MinerFeeView) bindings[15];
        this.includeView = (View) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root layout's tag before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.amountInput = (SmartInput) bindings[12];
        this.coinArrow = (ImageView) bindings[8];
        this.coinIcon = (ImageView) bindings[9];
        this.coinText = (TextView) bindings[10];
        this.coinsView = (LinearLayout) bindings[7];
        this.txContainer = (LinearLayout) bindings[11];
        this.fromChoice = (SmartChoice) bindings[6];
        this.memoInput = (SmartInput) bindings[16];
        this.toInput = (SmartInput) bindings[5];
        this.toChoiceIcon = (ImageView) bindings[4];
        this.toContainer = (RelativeLayout) bindings[2];
        this.toScanIcon = (ImageView) bindings[3];
        setRootTag(root);
        // Queues the initial binding pass with dirtyFlags at 1.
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
            // Pending until executeBindings runs, including right after construction.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // The value read here is not used; the method only clears the pending flag.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }

    static {
        sIncludes = null;
        // Slot numbers here must stay in step with the indexes read in the constructor, and the
        // count of 18 passed there is the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include, 1);
        sViewsWithIds.put(R.id.tx_to_container, 2);
        sViewsWithIds.put(R.id.tx_to_scan, 3);
        sViewsWithIds.put(R.id.tx_to_choice, 4);
        sViewsWithIds.put(R.id.tx_to, 5);
        sViewsWithIds.put(R.id.tx_from, 6);
        sViewsWithIds.put(R.id.tx_coins_view, 7);
        sViewsWithIds.put(R.id.tx_coin_arrow, 8);
        sViewsWithIds.put(R.id.tx_coin_iv, 9);
        sViewsWithIds.put(R.id.tx_coin_tv, 10);
        sViewsWithIds.put(R.id.tx_container, 11);
        sViewsWithIds.put(R.id.tx_amount, 12);
        sViewsWithIds.put(R.id.fee_help, 13);
        sViewsWithIds.put(R.id.fee_title, 14);
        sViewsWithIds.put(R.id.feeView, 15);
        sViewsWithIds.put(R.id.tx_memo, 16);
        sViewsWithIds.put(R.id.confirm_btn, 17);
    }
}
