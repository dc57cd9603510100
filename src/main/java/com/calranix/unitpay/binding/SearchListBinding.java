/*
 * View binding for a search list layout. The constructor resolves eight views, the root plus seven
 * views with ids, into final fields by slot index from sViewsWithIds. No variables or observed
 * fields are bound, so the binding work reduces to setting and clearing a dirty flag.
 */
package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

public class SearchListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText editText;
    @Nullable
    public final View includeView;
    @NonNull
    public final View lineView;
    @NonNull
    public final SwipePullToRefreshListView listView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView searchButton;
    @NonNull
    public final RelativeLayout searchLayout;
    @NonNull
    public final TextView sumText;
    /**
     * Nonzero while a rebind is pending; invalidateAll sets it to 1 and executeBindings clears it
     * to 0.
     */
    private long dirtyFlags;

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports success while storing nothing.
        return true;
    }

    public SearchListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        // Eight slots: index 0 is the root and 1 to 7 come from sViewsWithIds; for example,
        // R.id.sum maps to 6, which becomes sumText.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editText = (EditText) bindings[4];
        this.includeView = (View) bindings[1];
        this.lineView = (View) bindings[5];
        this.listView = (SwipePullToRefreshListView) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.searchButton = (ImageView) bindings[3];
        this.searchLayout = (RelativeLayout) bindings[2];
        this.sumText = (TextView) bindings[6];
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first binding pass with dirtyFlags at 1.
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
            // True from construction until executeBindings runs.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag; there are no expressions to evaluate.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }

    static {
        // No included layouts are declared.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array read by the constructor; changing a
        // number here means changing the matching index and cast there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include, 1);
        sViewsWithIds.put(R.id.search_layout, 2);
        sViewsWithIds.put(R.id.search, 3);
        sViewsWithIds.put(R.id.edit, 4);
        sViewsWithIds.put(R.id.line, 5);
        sViewsWithIds.put(R.id.sum, 6);
        sViewsWithIds.put(R.id.list, 7);
    }
}
