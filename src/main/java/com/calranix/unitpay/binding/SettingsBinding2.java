/*
 * Exposes the five rows of the settings screen, four SmartSettingView entries and one
 * SmartSettingSwitch, as final fields that the screen's own code configures. mapBindings fills a
 * six-slot array once at construction. Slot 0 becomes the root LinearLayout and slots 1 to 5
 * follow sViewsWithIds, each cast to its widget type. No variables or observables exist, so after
 * construction the binding only tracks a dirty flag that invalidateAll raises and executeBindings
 * lowers.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.jalsavex.smart.basic.widget.SmartSettingView;
import com.lianxia.pay.qianlong.R;

/**
 * Binding of settings_activity: the language, policy, about and version rows and the push switch.
 * No data is bound into them.
 */
public class SettingsBinding2 extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the ids fill slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.languagesItem, 1);
        sViewsWithIds.put(R.id.pushSwitch, 2);
        sViewsWithIds.put(R.id.policyItem, 3);
        sViewsWithIds.put(R.id.aboutItem, 4);
        sViewsWithIds.put(R.id.versionItem, 5);
    }

    private long dirtyFlags;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final SmartSettingView languagesItem;
    /**
     * Slot 2, a switch rather than a setting row; the cast in the constructor depends on the
     * layout using SmartSettingSwitch under pushSwitch.
     */
    @NonNull
    public final SmartSettingSwitch pushSwitch;
    @NonNull
    public final SmartSettingView policyItem;
    @NonNull
    public final SmartSettingView aboutItem;
    @NonNull
    public final SmartSettingView versionItem;

    public SettingsBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // 6 is one past the highest slot, 5, that sViewsWithIds assigns.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.languagesItem = (SmartSettingView) bindings[1];
        this.pushSwitch = (SmartSettingSwitch) bindings[2];
        this.policyItem = (SmartSettingView) bindings[3];
        this.aboutItem = (SmartSettingView) bindings[4];
        this.versionItem = (SmartSettingView) bindings[5];
        setRootTag(root);
        // Leaves dirtyFlags at 1 and asks for a pass, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Read under the lock so the answer matches the latest set or clear of dirtyFlags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stores nothing and returns true for any id.
     */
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
