/*
 * Binds an account and a coin into the address page views and attaches the copy listener. Dirty
 * bits let each rebind pass update only the parts whose inputs changed. Each setter records its
 * bit and requests a rebind. executeBindings takes and clears the bits under the lock, then
 * redraws the address text and QR code, the coin icon and name, or the click registration, as the
 * bits require. setVariable routes only the account and coin variables, so the listener can be set
 * only through its setter.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.BR;
import com.lianxia.pay.qianlong.R;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import zenratro.binding.SilBindingAdapter;
import zenratro.imageloader.Art;
import zenratro.qrcode.QRCodeEncoder;

/**
 * One account's address page: the coin, the address as text and as a QR code, and the copy
 * button. The account and the coin are variables; the click listener goes to the copy button.
 */
public class AccountQrcodeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Each view id maps to a fixed slot in the array that mapBindings returns; slot 0 is the
        // root, so these slots must match the casts in the constructor.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.coin_icon, 1);
        viewIds.put(R.id.coin_name, 2);
        viewIds.put(R.id.iv_qrcode, 3);
        viewIds.put(R.id.tv_address, 4);
        viewIds.put(R.id.copy_button, 5);
    }

    @NonNull
    public final ImageView coinIcon;
    @NonNull
    public final TextView coinNameText;
    @NonNull
    public final ImageView qrcodeImage;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final Button copyButton;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to the full-rebind
     * bit, so the first pass binds everything.
     */
    private long dirtyFlags = -1;
    @Nullable
    private MBRAccount account;
    @Nullable
    private MBRBgCoin bgCoin;
    @Nullable
    private View.OnClickListener clickListener;

    public AccountQrcodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is one past the highest slot, 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIds);
        this.coinIcon = (ImageView) bindings[1];
        this.coinNameText = (TextView) bindings[2];
        this.qrcodeImage = (ImageView) bindings[3];
        this.addressText = (TextView) bindings[4];
        this.copyButton = (Button) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the layout marker tag from the root before setRootTag stores this binding on the
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; every mask below includes it.
                dirtyFlags = 0x8L;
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
        // The casts throw ClassCastException when an object of the wrong type is passed under
        // these ids.
        if (BR.account == variableId) {
            setAccount((MBRAccount) variable);
            return true;
        }
        if (BR.coin == variableId) {
            setBgCoin((MBRBgCoin) variable);
            return true;
        }
        return false;
    }

    public void setAccount(@Nullable MBRAccount account) {
        this.account = account;
        synchronized(this) {
            // Marks only the account bit, so the next pass redraws the address and QR code and
            // leaves the coin views alone.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.account);
        super.requestRebind();
    }

    public void setBgCoin(@Nullable MBRBgCoin bgCoin) {
        this.bgCoin = bgCoin;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.coin);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Unlike the other two setters, this one sends no property-change notice, only a
            // rebind request.
            dirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The bits are copied and cleared together under the lock, so a setter that runs
            // during the pass sets a fresh bit for the next pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each mask is one input bit plus 0x8. For example, after setBgCoin alone the bits are
        // 0x2: 0x2 & 0x9 is 0 and 0x2 & 0xC is 0, so only the coin block runs.
        if ((dirtyFlags & 0x9L) != 0) {
            String address = account == null ? null : account.getAddress();
            TextViewBindingAdapter.setText(this.addressText, address);
            // A null account clears both the text and the QR image, so no stale code stays on
            // screen.
            if (address == null) {
                this.qrcodeImage.setImageDrawable(null);
            } else {
                // The image view's width, already scaled, is the size of the code.
                int size = this.qrcodeImage.getLayoutParams().width;
                // A width of zero or below, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), falls
                // back to 400 pixels; the code is encoded on the thread running the pass.
                this.qrcodeImage.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(address, size > 0 ? size : 400));
            }
        }
        if ((dirtyFlags & 0xAL) != 0) {
            // With no coin, the icon is left as it was, while the name is still set to null.
            if (bgCoin != null) {
                Art.from(bgCoin.getIcon()).pre(R.drawable.img_default).into(this.coinIcon);
            }
            TextViewBindingAdapter.setText(this.coinNameText, bgCoin == null ? null : bgCoin.getAbbr());
        }
        if ((dirtyFlags & 0xCL) != 0) {
            SilBindingAdapter.registerClickTo(this.copyButton, clickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): account
        flag 1 (0x2L): bgCoin
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
