/*
 * Gives typed access to the wallet screen's header include, coin icon and description, a radio
 * group holding mnemonic and keystore tabs, and a view pager, all found by resource id. No data is
 * bound: invalidateAll sets bit 0x1 and each pass only clears it. Nothing here links the tabs to
 * the pager.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import zenratro.view.pager.CustomViewPager;

public class WalletTabsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Seven id-mapped slots, 1 to 7, follow the root at slot 0; the include is kept as a plain
        // View rather than a child binding.
        viewIds.put(R.id.include, 1);
        viewIds.put(R.id.coin_icon, 2);
        viewIds.put(R.id.coin_desc, 3);
        viewIds.put(R.id.tab_group, 4);
        viewIds.put(R.id.tab_mnemonic, 5);
        viewIds.put(R.id.tab_keystore, 6);
        viewIds.put(R.id.viewPager, 7);
    }

    @NonNull
    public final TextView coinDescView;
    @NonNull
    public final ImageView coinIcon;
    @NonNull
    public final RadioButton keystoreTab;
    @NonNull
    public final RadioButton mnemonicTab;
    @Nullable
    public final View includeView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RadioGroup tabGroup;
    @NonNull
    public final CustomViewPager viewPager;
    private long dirtyFlags = -1;

    public WalletTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots; tab_mnemonic lands in slot 5 and tab_keystore in slot 6, matching the casts
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIds);
        this.coinDescView = (TextView) bindings[3];
        this.coinIcon = (ImageView) bindings[2];
        this.includeView = (View) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carried a binding tag; the id-mapped views keep their tags.
        this.rootLayout.setTag(null);
        this.tabGroup = (RadioGroup) bindings[4];
        this.keystoreTab = (RadioButton) bindings[6];
        this.mnemonicTab = (RadioButton) bindings[5];
        this.viewPager = (CustomViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single full-refresh bit is enough, since there are no variables to track.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags is all the pass does; no view is written.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
