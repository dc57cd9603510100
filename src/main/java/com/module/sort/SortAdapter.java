/*
 * Base list adapter over a list of Sort items that also answers SectionIndexer queries using each
 * item's sort character. setList swaps the list and notifies observers; the count and item lookups
 * treat a null list as empty.
 */
package com.module.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * 排序 adapter抽象类
 *
 * @param <T>
 */
public abstract class SortAdapter<T extends Sort> extends BaseAdapter implements
		SectionIndexer {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = null;
	
	public SortAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	public T getItem(int position) {
		return mList == null?null:mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public Object[] getSections() {
		return null;
	}

	/**
	 * Section indexes are character codes: 65 ('A') returns the first item whose upper-cased key
	 * starts with A, or -1 if there is none.
	 */
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortCharacter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the key's character code, for example 35 for "#", the same numbering that
		// getPositionForSection expects.
		return mList.get(position).getSortCharacter().charAt(0);
	}
	
	public void setList(List<T> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
}
