/*
 * Base class for items that can be indexed alphabetically. Subclasses supply the text to sort on,
 * and SortHelper fills in the converted spelling and the one-character sort key that the
 * comparator and adapter read.
 */
package com.module.sort;

import java.io.Serializable;

/**
 * 排序接口
 */
public abstract class Sort implements Serializable {

	private static final long serialVersionUID = 1L;

	/**排序的字段,汉字**/
	public abstract String getSortValue();
	
	/**
	 * 字段转换为拼音的形式
	 */
	protected String convert;
	
	/**首字母，A到Z或#**/
	protected String sortCharacter;
	
	

	public String getConvert() {
		return convert;
	}

	protected void setConvert(String convert) {
		this.convert = convert;
	}

	protected void setSortCharacter(String sortCharacter) {
		this.sortCharacter = sortCharacter;
	}
	
	public String getSortCharacter() {
		return sortCharacter;
	}
	
	
}
