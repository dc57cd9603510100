/*
 * Orders Sort items by their sort character, putting "@" first and "#" last and comparing every
 * other character as a plain string.
 */
package com.module.sort;

import java.util.Comparator;

/**
 * 排序比较
 */
public class PinyinComparator implements Comparator<Sort> {

	public int compare(Sort o1, Sort o2) {
		// Equal keys tie first, so two "@" or two "#" items compare as 0 rather than reaching the
		// later branches.
		if (o1.getSortCharacter().equals(o2.getSortCharacter())) {
			return 0;
		} else if (o1.getSortCharacter().equals("@")
				|| o2.getSortCharacter().equals("#")) {
			return -1;
		} else if (o1.getSortCharacter().equals("#")
				|| o2.getSortCharacter().equals("@")) {
			return 1;
		} else {
			return o1.getSortCharacter().compareTo(o2.getSortCharacter());
		}
	}

}
