/*
 * RecyclerView adapter base that inflates each item layout, optionally through data binding,
 * scales it with UiScale and hands it to the subclass's createViewHolder. Binding goes to
 * bindItem, then click and long-click callbacks report the position and item to a single
 * registered listener. The item list is held by reference and replaced whole through setItems.
 */
package com.calranix.unitpay.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenratro.uiutils.UiScale;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    /**
     * Taken from the parent on each holder creation, so it is null until the first holder is
     * built.
     */
    protected Context context;
    protected List<T> items;
    protected OnItemClickListener<T> listener;

    public class BaseViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        protected B binding;
        protected Map<Integer, View> views = new HashMap<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setBinding(B binding) {
            this.binding = binding;
        }

        public B getBinding() {
            return this.binding;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int i, T t);

        void onItemLongClick(View view, int i, T t);
    }

    /**
     * Subclass fills the holder's views for the item at the given adapter position.
     */
    protected abstract void bindItem(BaseViewHolder baseViewHolder, int i);

    protected abstract BaseViewHolder createViewHolder(View view, int i);

    /**
     * Receives the view type, so different types can use different layouts.
     */
    protected abstract int getLayoutRes(int i);

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public T getItem(int position) {
        // A null or empty list yields null; otherwise an out-of-range position still throws from
        // List.get.
        if (this.items == null || this.items.size() == 0) {
            return null;
        }
        return this.items.get(position);
    }

    public boolean useDataBinding() {
        return false;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        this.context = parent.getContext();
        if (useDataBinding()) {
            // Data-binding path: the binding's root becomes the item view, and the binding is
            // stored on the holder so bindItem can reach it through getBinding.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutRes(viewType), parent, false);
            // Scaling is done on the inflated root before the holder is created.
            if (shouldScale()) {
                UiScale.getInstance(parent.getContext()).scaleView(binding.getRoot());
            }
            holder = createViewHolder(binding.getRoot(), viewType);
            holder.setBinding(binding);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
            if (shouldScale()) {
                UiScale.getInstance(parent.getContext()).scaleView(view);
            }
            holder = createViewHolder(view, viewType);
        }
        // Hook called once per new holder with the view type, after any binding is attached.
        onItemViewCreated(holder, viewType);
        return holder;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseViewHolder) holder, position);
        // Callbacks are installed only when a listener was set before this bind; each bind
        // replaces the previous callbacks on the reused item view.
        if (this.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reports the position captured at bind time; for example, an item bound at
                    // position 3 reports 3 until it is bound again.
                    BaseRecycleAdapter.this.listener.onItemClick(holder.itemView, position, BaseRecycleAdapter.this.getItem(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    BaseRecycleAdapter.this.listener.onItemLongClick(holder.itemView, position, BaseRecycleAdapter.this.getItem(position));
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    protected void onItemViewCreated(BaseViewHolder holder, int position) {
    }

    public int getItemCount() {
        // For example, a null list gives 0 and a list of five gives 5.
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        // The list is kept by reference, not copied, so later outside edits appear only after
        // another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * By default, every inflated item root is passed to UiScale.
     */
    public boolean shouldScale() {
        return true;
    }
}
