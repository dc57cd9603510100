/*
 * RecyclerView adapter over a list whose rows use BaseViewHolder. Each holder is inflated from
 * getLayoutId, optionally through data binding, and is scaled by default. The subclass's
 * getViewHolder then builds it, and it is passed to onCreatedViewHolder. Binding delegates to
 * bindData and, when a listener is set, hooks click and long-click to the item at the holder's
 * current position.
 */
package com.jalsavex.smart.basic.base;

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

/**
 * 可以直接使用{@link BaseViewHolder} 更便捷的使用缓存BaseViewHolder 省去自己在OnBindViewHolder中进行处理
 */
public abstract class SmartRecycleAdapter<T> extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    protected Context context;
    protected List<T> mList;
    protected OnItemClickListener<T> mOnItemClickListener;

    public T getItem(int i) {
        // Returns null for a null or empty list, but a position past the end of a non-empty list
        // throws.
        if (mList == null || mList.size() == 0) {
            return null;
        }
        return mList.get(i);
    }

    /**
     * 是否使用DataBinding
     *
     * @return
     */
    public boolean isDataBinding() {
        return false;
    }

    public SmartRecycleAdapter() {

    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public SmartRecycleAdapter(List<T> list) {
        mList = list;
        setList(mList);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        BaseViewHolder holder;
        if (isDataBinding()) {
            // Inflates through DataBindingUtil so a binding object exists. The holder receives it
            // via setBinding after getViewHolder returns.
            ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(viewType), parent, false);
            if (isScale()) {
                UiScale.getInstance(parent.getContext()).scaleView(dataBinding.getRoot());
            }
            holder = getViewHolder(dataBinding.getRoot(), viewType);
            holder.setBinding(dataBinding);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
            if (isScale()) {
                UiScale.getInstance(parent.getContext()).scaleView(itemView);
            }
            holder = getViewHolder(itemView, viewType);
        }
        onCreatedViewHolder(holder, viewType);
        return holder;
    }

    /**
     * 初始化ViewHolder 之后的逻辑处理
     */
    protected void onCreatedViewHolder(BaseViewHolder holder, int viewType) {
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindData((BaseViewHolder) holder, position);
        if (mOnItemClickListener != null) {
            // Listeners are replaced on every bind. The position is read from the holder at click
            // time, so it stays current after inserts or removals that do not rebind this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION means the row was removed or has pending adapter updates, so the
                    // click is ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(holder.itemView, pos, getItem(pos));
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos, getItem(pos));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    protected abstract void bindData(BaseViewHolder holder, int position);

    protected abstract int getLayoutId(int viewType);

    protected abstract BaseViewHolder getViewHolder(View itemView, int viewType);

    /**
     * Returns true by default, so every inflated row is scaled unless a subclass overrides this.
     */
    public boolean isScale() {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);

        void onItemLongClick(View view, int position, T item);
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (mList == null) {
            // With no current list, the caller's list is adopted as is, so later additions write
            // into it.
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Unlike setList and addList, this does not notify, so the caller must notify the adapter
        // after removing.
        mList.remove(position);
    }

    //清空 不通知改变
    public void removeAll() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Clears the list in place, which also empties any list the caller passed in.
        mList.clear();
    }

    /**
     * 缓存ViewHolder
     */
    protected class BaseViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

        /**
         * Per-holder cache from view id to found view, so findViewById runs once per id for each
         * row.
         */
        protected Map<Integer, View> mViewMap = new HashMap<>();
        protected B mDataBinding;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setBinding(B binding) {
            mDataBinding = binding;
        }

        public B getBinding() {
            return mDataBinding;
        }

        //添加View的缓存 方便调用
        public View getView(int id) {
            // A missing id caches null, which reads as a miss, so the search repeats on every
            // call.
            View view = mViewMap.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViewMap.put(id, view);
            }
            return view;
        }
    }
}
