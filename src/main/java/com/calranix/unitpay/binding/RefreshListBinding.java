/*
 * Gives typed access to a list screen's header include view and its pull-to-refresh list, both
 * found by resource id, with no data bound. Its only flag, 0x1, is set by invalidateAll and
 * cleared by each pass, which writes no view.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

public class RefreshListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // The include is mapped as a plain View in slot 1, not as a child binding, so nothing here
        // rebinds its contents.
        viewIds.put(R.id.include, 1);
        viewIds.put(R.id.listview, 2);
    }

    @Nullable
    public final View includeView;
    @NonNull
    public final SwipePullToRefreshListView listView;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public RefreshListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, the include at 1 and the list at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.includeView = (View) bindings[1];
        this.listView = (SwipePullToRefreshListView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root had a binding tag to clear.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole bit, and it only marks the binding as needing a pass.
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
            // Clearing the bits is the pass's only effect, after which hasPendingBindings returns
            // false.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
