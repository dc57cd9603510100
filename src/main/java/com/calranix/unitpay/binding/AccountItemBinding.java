/*
 * Binds one account row: a nullable account supplies the nickname and a normalized address for two
 * text views, and four nullable click listeners go to the back, copy, share and remove icons. Each
 * setter stores its value, sets one dirty bit and asks for a rebind. executeBindings later takes
 * and clears the bits under the lock, then updates only the views whose bit, or the full-refresh
 * bit 0x20, is set. The views must be mapped before the constructor's invalidateAll, because the
 * first pass touches every bound view.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.display.HexNormalizer;
import com.calranix.wallet.core.service.account.MBRAccount;

import zenratro.binding.SilBindingAdapter;

public class AccountItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Only the logo is found by its resource id, landing in binding slot 7; the other slots
        // come from binding tags in the layout.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.logo, 7);
    }

    @NonNull
    public final TextView addressView;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView copyIcon;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView nicknameView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView removeIcon;
    @NonNull
    public final ImageView shareIcon;
    /**
     * Starts with every bit set, but the constructor's invalidateAll then replaces it with the
     * single full-refresh bit 0x20.
     */
    private long dirtyFlags = -1;
    @Nullable
    private  android.view.View.OnClickListener iconClickListener;
    @Nullable
    private  android.view.View.OnClickListener backClickListener;
    @Nullable
    private  android.view.View.OnClickListener removeClickListener;
    @Nullable
    private  MBRAccount account;
    @Nullable
    private  android.view.View.OnClickListener shareClickListener;

    public AccountItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 is the root, 1 to 6 are the tagged views and 7 is the logo; each cast
        // below depends on that slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIds);
        this.addressView = (TextView) bindings[3];
        // Clearing the tag removes the binding marker once the view has been matched, so the
        // view's tag is free again.
        this.addressView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backIcon = (ImageView) bindings[1];
        this.backIcon.setTag(null);
        // The logo keeps its tag because it was matched by id rather than by a binding tag, and no
        // expression writes to it.
        this.logoView = (ImageView) bindings[7];
        this.nicknameView = (TextView) bindings[2];
        this.nicknameView.setTag(null);
        this.copyIcon = (ImageView) bindings[6];
        this.copyIcon.setTag(null);
        this.shareIcon = (ImageView) bindings[4];
        this.shareIcon.setTag(null);
        this.removeIcon = (ImageView) bindings[5];
        this.removeIcon.setTag(null);
        setRootTag(root);
        // Queues the first pass, in which bit 0x20 makes every view update, including setting the
        // nickname text to null when no account has been given yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x20 alone is enough because every mask tested in
                // executeBindings includes it.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a setter since the last pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id leaves the value unused and returns false, so the caller can tell this
        // binding does not take that variable.
        boolean variableSet = true;
        // A value of the wrong type for its id throws ClassCastException from the cast.
        if (6 == variableId) {
            setIconClickListener((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setBackClickListener((android.view.View.OnClickListener) variable);
        }
        else if (7 == variableId) {
            setRemoveClickListener((android.view.View.OnClickListener) variable);
        }
        else if (1 == variableId) {
            setAccount((MBRAccount) variable);
        }
        else if (4 == variableId) {
            setShareClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter keeps the same order: store the field, set its bit under the lock, notify
     * observers of its variable id, then request a rebind. Here bit 0x1 later drives the copy
     * icon.
     */
    public void setIconClickListener(@Nullable android.view.View.OnClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setBackClickListener(@Nullable android.view.View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setRemoveClickListener(@Nullable android.view.View.OnClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is the only setter bit that refreshes both text views; null is allowed and clears
     * the nickname.
     */
    public void setAccount(@Nullable MBRAccount account) {
        this.account = account;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setShareClickListener(@Nullable android.view.View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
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
            // Copying and zeroing the flags under the lock means a setter running during this pass
            // sets a fresh bit and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are read into locals once, so every view in this pass uses one consistent
        // snapshot even if a setter changes a field meanwhile.
        android.view.View.OnClickListener iconClickListener = this.iconClickListener;
        android.view.View.OnClickListener backClickListener = this.backClickListener;
        android.view.View.OnClickListener removeClickListener = this.removeClickListener;
        String address = null;
        MBRAccount account = this.account;
        android.view.View.OnClickListener shareClickListener = this.shareClickListener;
        String nicknameStringAccount = null;

        // 0x28 is account (0x8) or full refresh (0x20). Example: after only setAccount the flags
        // are 0x8, so 0x8 & 0x28 = 0x8 and both texts refresh, while 0x8 & 0x22 = 0 leaves the
        // back icon alone.
        if ((dirtyFlags & 0x28L) != 0) {
                if (account != null) {
                    // read account.address
                    address = account.getAddress();
                    // read account.nickName
                    nicknameStringAccount = account.getNickName();
                }

                // Normalization runs even when the account is null, so HexNormalizer receives null
                // in that case; the text shows whatever it returns.
                address = HexNormalizer.normalize(address);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                TextViewBindingAdapter.setText(this.addressView, address);
                TextViewBindingAdapter.setText(this.nicknameView, nicknameStringAccount);
        }
        // 0x22 pairs the back-listener bit with the full-refresh bit; the tests below follow the
        // same pattern with 0x21, 0x30 and 0x24.
        if ((dirtyFlags & 0x22L) != 0) {
            SilBindingAdapter.registerClickTo(this.backIcon, backClickListener);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The copy icon is wired to the listener given through setIconClickListener, variable
            // id 6.
            SilBindingAdapter.registerClickTo(this.copyIcon, iconClickListener);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            SilBindingAdapter.registerClickTo(this.shareIcon, shareClickListener);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            SilBindingAdapter.registerClickTo(this.removeIcon, removeClickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): iconClickListener
        flag 1 (0x2L): backClickListener
        flag 2 (0x4L): removeClickListener
        flag 3 (0x8L): account
        flag 4 (0x10L): shareClickListener
        flag 5 (0x20L): null
    flag mapping end*/
}
