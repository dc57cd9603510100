/*
 * Gives each Sort item a converted spelling and an uppercase A-Z or "#" key, then sorts the list
 * in place with PinyinComparator. A single lazily created shared instance holds the parser and the
 * comparator.
 */
package com.module.sort;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Collections;
import java.util.List;

/**
 * 排序工具类
 */
public class SortHelper {
	
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private static SortHelper instance;
	
	public static SortHelper getInstance() {
		if (instance == null) {
			instance = new SortHelper();
		}
		return instance;
	}
	
	private SortHelper() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	public void sort(List<? extends Sort> list){
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// 汉字转换成拼音
			Sort sort = list.get(i);
			String pinyin = null;
			try {
				// Pinyin converts only the first character of the sort value; if that throws, for
				// instance on an empty value, CharacterParser spells the whole value instead.
				pinyin = Pinyin.toPinyin(sort.getSortValue().toCharArray()[0]);
			} catch (Exception e) {
				pinyin = characterParser.getSpelling(sort.getSortValue());  
			}
			sort.setConvert(pinyin);
			String firstPinyin = null;
			// An empty pinyin is filed under "#" and the loop moves on to the next item.
			if(TextUtils.isEmpty(pinyin)) {
				sort.setSortCharacter("#");
				continue;
			}
			firstPinyin = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (firstPinyin.matches("[A-Z]")) {
				sort.setSortCharacter(firstPinyin.toUpperCase());
			} else {
				sort.setSortCharacter("#");
			}
		}

		// The comparator needs every key set, which the loop above guarantees for each item.
		Collections.sort(list, pinyinComparator);
		
	}
}
