package com.calranix.unitpay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

/**
 * Binding of transaction_list_fragment: the filter bar with its three included tabs
 * (tx_list_tab) above the pull-to-refresh list of records.
 */
public class TransactionListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and slot 1 the filter bar (tag "binding_1"), whose three includes
        // fill slots 2 to 4; the list's id fills slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
                new String[]{"tx_list_tab", "tx_list_tab", "tx_list_tab"},
                new int[]{2, 3, 4},
                new int[]{R.layout.tx_list_tab, R.layout.tx_list_tab, R.layout.tx_list_tab});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transactionList, 5);
    }

    private long dirtyFlags;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ConstraintLayout constraintLayout;
    @NonNull
    public final TxListTabBinding filterOne;
    @NonNull
    public final TxListTabBinding filterTwo;
    @NonNull
    public final TxListTabBinding filterThree;
    @NonNull
    public final SwipePullToRefreshListView transactionList;

    public TransactionListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.constraintLayout = (ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        this.filterOne = (TxListTabBinding) bindings[2];
        setContainedBinding(this.filterOne);
        this.filterTwo = (TxListTabBinding) bindings[3];
        setContainedBinding(this.filterTwo);
        this.filterThree = (TxListTabBinding) bindings[4];
        setContainedBinding(this.filterThree);
        this.transactionList = (SwipePullToRefreshListView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        filterOne.invalidateAll();
        filterTwo.invalidateAll();
        filterThree.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return filterOne.hasPendingBindings() || filterTwo.hasPendingBindings()
                || filterThree.hasPendingBindings();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags and lets the included tabs do the same; no view takes a bound value.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(filterOne);
        executeBindingsOn(filterTwo);
        executeBindingsOn(filterThree);
    }
}
