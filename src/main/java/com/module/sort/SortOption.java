package com.module.sort;

import java.util.List;

/**
 * Bundles what SortListView.init reads: the adapter, item list, index letters, listener and three
 * optional SlideBar colors. The four-argument constructor leaves the colors null, and SlideBar
 * then keeps its defaults because setView ignores empty strings.
 */
public class SortOption<T> {

	private SortAdapter<? extends Sort> adapter;
	/**
	 * T only types this list. SortListView reads it as a list of Sort and hands it to the adapter,
	 * so its elements must be Sort objects or the getSortCharacter calls fail.
	 */
	private List<T> dataList;
	/**
	 * These strings become the SlideBar's letters; their count sets each cell's height and the
	 * mapping from touch position to index.
	 */
	private String[] indexArray;
	private SortListView.IListViewListener listener;
	private String slideBarBgColor;
	private String slideBarTextColor;
	private String slideBarTextColorHigh;

	public SortOption() {
		super();
	}

	public SortOption(SortAdapter<? extends Sort> adapter, List<T> dataList, String[] indexArray,
			SortListView.IListViewListener listener) {
		super();
		this.adapter = adapter;
		this.dataList = dataList;
		this.indexArray = indexArray;
		this.listener = listener;
	}



	public SortAdapter<? extends Sort> getAdapter() {
		return adapter;
	}

	public void setAdapter(SortAdapter<? extends Sort> adapter) {
		this.adapter = adapter;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	public String[] getIndexArray() {
		return indexArray;
	}

	public void setIndexArray(String[] indexArray) {
		this.indexArray = indexArray;
	}

	public SortListView.IListViewListener getListener() {
		return listener;
	}

	public void setListener(SortListView.IListViewListener listener) {
		this.listener = listener;
	}

	public String getSlideBarBgColor() {
		return slideBarBgColor;
	}

	public void setSlideBarBgColor(String slideBarBgColor) {
		this.slideBarBgColor = slideBarBgColor;
	}

	public String getSlideBarTextColor() {
		return slideBarTextColor;
	}

	public void setSlideBarTextColor(String slideBarTextColor) {
		this.slideBarTextColor = slideBarTextColor;
	}

	public String getSlideBarTextColorHigh() {
		return slideBarTextColorHigh;
	}

	public void setSlideBarTextColorHigh(String slideBarTextColorHigh) {
		this.slideBarTextColorHigh = slideBarTextColorHigh;
	}
}
