/*
 * Resolves the nine views of the receive sheet once, at construction, and exposes them as final
 * fields that the sheet's own code fills and wires. mapBindings walks the inflated tree into a
 * ten-slot array following viewIds, and each slot is cast straight to its field's type, so the
 * layout must use exactly those widget types under these ids. Beyond the views, the binding keeps
 * one dirty flag. invalidateAll sets it and schedules a pass, and executeBindings clears it, both
 * under the binding's lock.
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
import com.calranix.unitpay.widget.Tips;
import com.jalsavex.smart.basic.widget.SmartChoice;

import com.lianxia.pay.qianlong.R;

/**
 * Receive sheet: the account picker or the fixed account's name, the QR code with the coin icon on it, the address and copy.
 */
public class ReceiveAddressBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.iv_close, 1);
        viewIds.put(R.id.choice_account, 2);
        viewIds.put(R.id.coin_icon_single, 3);
        viewIds.put(R.id.wallet_name, 4);
        viewIds.put(R.id.iv_qrcode, 5);
        viewIds.put(R.id.coin_icon_qr, 6);
        viewIds.put(R.id.tv_address, 7);
        viewIds.put(R.id.tv_copy, 8);
        viewIds.put(R.id.tips, 9);
    }

    /**
     * Holds the view with id iv_close. The field names here differ from the layout ids, so the
     * slot numbers in viewIds are the only link between them.
     */
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final SmartChoice choiceAccount;
    @NonNull
    public final ImageView coinIconSingle;
    @NonNull
    public final TextView walletNameText;
    @NonNull
    public final ImageView qrcodeView;
    @NonNull
    public final ImageView coinIconQr;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView copyText;
    @NonNull
    public final Tips tips;

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reports pending work even before the constructor's
     * invalidateAll narrows it to 0x1L.
     */
    private long dirtyFlags = -1;

    public ReceiveAddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 10 slots: 0 is the root, the others are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewIds);
        this.closeButton = (ImageView) bindings[1];
        this.choiceAccount = (SmartChoice) bindings[2];
        this.coinIconSingle = (ImageView) bindings[3];
        this.walletNameText = (TextView) bindings[4];
        this.qrcodeView = (ImageView) bindings[5];
        this.coinIconQr = (ImageView) bindings[6];
        this.addressText = (TextView) bindings[7];
        this.copyText = (TextView) bindings[8];
        this.tips = (Tips) bindings[9];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the root's layout marker tag, leaving the tag free for setRootTag to store this
        // binding.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false tells the caller that no variable id is handled here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
