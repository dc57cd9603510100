/*
 * Abstract layout that joins a ListView, a SlideBar index and a letter overlay, all configured
 * from one SortOption. Subclasses create those views in initViews, and init then feeds them data,
 * colors and listeners. Touching a letter asks the external listener for a position, scrolls the
 * list there, shows that item's key in the overlay and schedules OverlayThread to hide it.
 */
package com.module.sort;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SortListView
 */
public abstract class SortListView extends RelativeLayout {

	protected Context mContext;

	protected ListView mListView;
	protected SortAdapter mAdapter;
	protected SlideBar mIndexView;

	protected Handler mHandler;
	protected TextView overlay;
	protected OverlayThread overlayThread;

	protected SortOption mOptions;
	protected List<Sort> mList;
	protected String[] mIndexArray;

	protected IListViewListener mListener;

	public SortListView(Context context) {
		this(context, null, 0);
	}

	public SortListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * Call once after construction; null options leave every field unset. initViews runs first and
	 * must assign mListView and mIndexView, which are dereferenced below.
	 */
	public void init(SortOption options) {
		if(options == null)
			return;
		initViews();
		mHandler = new Handler();
		overlayThread = new OverlayThread();
		
		mOptions = options;
		mAdapter = options.getAdapter();
		mList = options.getDataList();
		mIndexArray = options.getIndexArray();
		mListener = options.getListener();
		
		mIndexView.setView(mIndexArray, options.getSlideBarBgColor(), options.getSlideBarTextColor(), options.getSlideBarTextColorHigh());
		mListView.setAdapter(mAdapter);
		// The same list object backs both the adapter and showOverlay, so a position from the
		// listener indexes both.
		mAdapter.setList(mList);
		setListener();
	}

	public abstract void initViews();

	/**
	 * Without an external listener nothing is wired, so neither item clicks nor index touches are
	 * handled.
	 */
	public void setListener() {
		if (mListener == null)
			return;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListener.onItemClick(parent, view, position, id);
			}
		});

		mIndexView.setListener(new SlideBar.OnSlideBarTouchingListener() {

			@Override
			public void onTouchingIndexChanged(String letter) {
				// 根据外部处理
				int position = mListener.onTouchingLetterChanged(letter);
				// 该字母首次出现的位置
				if (position != -1) {
					// A position of -1 means the listener found nothing for that letter, so the
					// list does not scroll and the overlay is not shown.
					mListView.setSelection(position);
					showOverlay(position);
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide restarts the timer, so the overlay stays up while
					// the user keeps sliding and disappears 1500 ms after the last letter change.
					mHandler.removeCallbacks(overlayThread);
					// 延迟1.5秒后执行，让overlay为不可见
					mHandler.postDelayed(overlayThread, 1500);
				}
			}
		});
	}
	
	/**
	 * Shows the key of the item at position rather than the letter touched; these differ whenever
	 * the listener returns a position whose item has another key.
	 */
	public void showOverlay(int position) {
		if (overlay != null) {
			String text = mList.get(position).getSortCharacter();
			overlay.setText(text);
		}
	}

	public interface IListViewListener {
		/**
		 * 滑动的时候 获取 字母的首次位置
		 * 
		 * @param letter
		 * @return
		 */
		public int onTouchingLetterChanged(String letter);

		/**
		 * 点击列表项
		 * 
		 * @param arg0
		 * @param arg1
		 * @param arg2
		 * @param arg3
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3);
	}

	/**
	 * 延迟线程，看是否还有下一个字母重叠，从而影藏指引。
	 *
	 */
	protected class OverlayThread implements Runnable {

		/**
		 * This is not a separate thread: mHandler posts it to the looper of the thread that ran
		 * init.
		 */
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
}
