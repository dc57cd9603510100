/*
 * Checks that SortHelper orders a mixed list of Chinese, Latin and digit-led names by their first
 * letter. Chinese names are placed by the letter of their pinyin, and a name not starting with a
 * letter is grouped under "#" and placed last. Contact supplies the text to sort through
 * getSortValue. After sorting, the test reads each item's sort letter and converted text.
 */
package com.module.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortHelperTest {

	static class Contact extends Sort {
		final String name;

		Contact(String name) {
			this.name = name;
		}

		@Override
		public String getSortValue() {
			return name;
		}
	}

	@Test
	public void chineseAndLatinNamesSortByFirstLetter() {
		List<Contact> list = new ArrayList<Contact>();
		for (String name : Arrays.asList("张三", "bob", "9lives", "阿里", "Carl", "李四")) {
			list.add(new Contact(name));
		}
		SortHelper.getInstance().sort(list);

		List<String> names = new ArrayList<String>();
		List<String> letters = new ArrayList<String>();
		for (Contact c : list) {
			names.add(c.name);
			letters.add(c.getSortCharacter());
		}
		// "bob" comes before "Carl", so case is ignored, and 李四 falls under L between C and Z.
		assertEquals(Arrays.asList("阿里", "bob", "Carl", "李四", "张三", "9lives"), names);
		assertEquals(Arrays.asList("A", "B", "C", "L", "Z", "#"), letters);
		// Index 4 is 张三; its converted text is expected to be "ZHANG".
		assertEquals("ZHANG", list.get(4).getConvert());
	}
}
