/*
 * Supplies the balance detail pager with one pull-to-refresh transaction list per title, building
 * them all in the constructor and keeping them in a title-keyed map for the adapter's lifetime. A
 * ViewPager position maps to a title through the titles array, and the map then gives the list
 * view, so pages are added to and removed from the container but never rebuilt. Callers fill
 * lists, stop their refresh indicators and attach refresh handlers by title or by position.
 */
package com.calranix.unitpay.module.wallet.balance;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsavex.smart.basic.R;
import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.calranix.unitpay.module.transaction.txrecord.TxRecordAdapter;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.LinkedHashMap;
import java.util.List;

import zenratro.uiutils.UiScale;

public class BalanceDetailPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Keyed by title in insertion order. Titles must be distinct, because a repeated title
     * replaces the earlier list and getCount then falls below titles.length.
     */
    private LinkedHashMap<String, SwipePullToRefreshListView> pageViews = new LinkedHashMap<>();
    private String[] titles;

    interface PagerListener {
    }

    public BalanceDetailPagerAdapter(Context context, String[] titles) {
        this.titles = titles;
        this.context = context;
        for (int i = 0; i < titles.length; i++) {
            SwipePullToRefreshListView listView = new SwipePullToRefreshListView(context);
            listView.setBackgroundColor(16711935);
            // BOTH enables pulling down and pulling up on every list.
            listView.setMode(SwipePullToRefreshBase.Mode.BOTH);
            listView.setAdapter(new TxRecordAdapter(context));
            listView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            listView.getRefreshableView().setDivider(null);
            ListView refreshView = listView.getRefreshableView();
            // Padding of 24 scaled units on all sides, with clipToPadding off so rows scroll
            // through the padding. The transparent divider, 40 scaled units high, acts as spacing
            // between rows.
            refreshView.setPadding(scaleToPixels(24.0f), scaleToPixels(24.0f), scaleToPixels(24.0f), scaleToPixels(24.0f));
            refreshView.setClipToPadding(false);
            refreshView.setDivider(new ColorDrawable(0));
            refreshView.setDividerHeight(scaleToPixels(40.0f));
            this.pageViews.put(titles[i], listView);
        }
    }

    private int scaleToPixels(float scale) {
        // The cast truncates, so a scaled value of 36.7 becomes 36 pixels.
        return (int) UiScale.getInstance(this.context).scale(scale);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.pageViews.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-1, -1);
        int topMarginPx = UiScale.getInstance(this.context).scale2Int(this.context.getResources().getDimension(R.dimen.d20));
        lp.topMargin = topMarginPx;
        // The prebuilt view itself is the page key, which is why isViewFromObject compares by
        // identity. destroyItem only detaches the view and keeps it in the map for reuse.
        container.addView(this.pageViews.get(this.titles[position]), lp);
        return this.pageViews.get(this.titles[position]);
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object objects) {
        container.removeView(this.pageViews.get(this.titles[position]));
    }

    public void updatePageList(String title, List<MBRTransaction> list) {
        SwipePullToRefreshListView view = this.pageViews.get(title);
        // Assumes the refreshable ListView's adapter is the TxRecordAdapter set in the
        // constructor. A title that is not in the map makes the lookup return null.
        TxRecordAdapter adapter = (TxRecordAdapter) view.getRefreshableView().getAdapter();
        adapter.setList(list);
        view.onCompletedRefresh();
    }

    public void completeRefresh(int currentIndex) {
        SwipePullToRefreshListView view = this.pageViews.get(this.titles[currentIndex]);
        view.onCompletedRefresh();
    }

    /**
     * Returns the first matching position, or 0 when nothing matches, and s must not be null. With
     * the titles all, input and output, input gives 1.
     */
    public int indexOfTitle(String s) {
        for (int i = 0; i < this.titles.length; i++) {
            if (s.equals(this.titles[i])) {
                return i;
            }
        }
        return 0;
    }

    public void setPageRefreshListener(String title, SwipePullToRefreshBase.ISwipePullRefreshListener listener) {
        this.pageViews.get(title).setRefreshListener(listener);
    }

    public void setPageListener(PagerListener pageListener) {
    }
}
