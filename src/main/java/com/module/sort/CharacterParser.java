/*
 * Shared singleton that writes Chinese text as pinyin through the Pinyin library, with an empty
 * separator so the syllables run together.
 */
package com.module.sort;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Spells Chinese text in pinyin (upper case, no separators); other characters are kept as they
 * are, e.g. "重庆ab" gives "ZHONGQINGab".
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	private CharacterParser() {
	}

	/**
	 * null gives "".
	 */
	public String getSpelling(String chs) {
		// Empty input is answered without calling the library.
		if (chs == null || chs.length() == 0) {
			return "";
		}
		return Pinyin.toPinyin(chs, "");
	}
}
