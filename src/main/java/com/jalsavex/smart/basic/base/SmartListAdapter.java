/*
 * BaseAdapter backed by a list, where each row is drawn by an IViewProxy. For a new row, getView
 * creates a proxy through getProxy and stores it in the view's tag. Recycled rows take the proxy
 * back from the tag and receive fresh data through setData. List changes made through the mutators
 * notify observers, except deleteAll on an empty list.
 */
package com.jalsavex.smart.basic.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import zenratro.uiutils.UiScale;

/**
 * 基于 {@link IViewProxy} 的列表适配器
 */
public abstract class SmartListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Null until set or first added to; getCount treats null as empty.
     */
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected AbsListView mListView;

    public SmartListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    public void setList(List<T> mList) {
        // Keeps the caller's list itself, so later add or delete calls change the caller's list
        // too.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(T[] ts) {
        // Copies the array elements into a new list; a null array throws.
        List<T> mList = new ArrayList<>(ts.length);
        for (T t : ts) {
            mList.add(t);
        }
        setList(mList);
    }

    public void add(T t) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(t);
        notifyDataSetChanged();
    }

    public void addAll(List<T> ts) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(ts);
        notifyDataSetChanged();
    }

    public void deleteAll() {
        if (mList != null && mList.size() > 0) {
            mList.removeAll(mList);
            notifyDataSetChanged();
        }
    }

    public void delete(int position) {
        if (mList != null) {
            // Removing shifts later elements down one position, and an out-of-range position
            // throws.
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    public AbsListView getListView() {
        return mListView;
    }

    public void setListView(AbsListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewProxy proxy = null;
        if (convertView == null) {
            proxy = getProxy();
            if (proxy != null) {
                convertView = proxy.getView();
                if (convertView != null) {
                    convertView.setTag(proxy);
                    // Scaling happens once, when the row view is created; recycled rows are not
                    // scaled again.
                    scaleView(convertView);
                }
            }
        } else {
            // A recycled view's tag must hold the proxy set above, otherwise the cast fails.
            proxy = (IViewProxy) convertView.getTag();
        }
        if (proxy != null) {
            // Passes the element, its position, the total count and getExtra for that position.
            proxy.setData(mList.get(position), position, getCount(), getExtra(position));
        }
        return convertView;
    }

    public abstract IViewProxy<T> getProxy();

    /**
     * @return true时 会对ConvertView进行特殊适配 ， false则不进行缩放
     */
    protected boolean isScale() {
        return false;
    }

    /**
     * 对ConvertView进行特殊适配
     *
     * @param convertView
     */
    protected void scaleView(View convertView) {
        if (isScale()) {
            UiScale scaleUtils = UiScale.getInstance(mContext);
            scaleUtils.scaleView(convertView);
        }
    }

    /**
     * 如果有额外数据 请重写此方法
     *
     * @param position
     * @return
     */
    public Object getExtra(int position) {
        return null;
    }
}
