/*
 * List helpers that accept null; addNoneEmptyStr keeps a string list free of empty entries and
 * duplicates.
 */
package zenratro.utils;

import android.text.TextUtils;

import java.util.List;

public class ListUtils {

    public static int getSize(List<?> list) {
        if (list == null) {
            // Returning -1 lets callers tell a null list from an empty one, which returns 0.
            return -1;
        }
        return list.size();
    }

    public static void addNoneEmptyStr(List<String> ls, String append) {
        if (ls == null) {
            return;
        }
        if (TextUtils.isEmpty(append)) {
            return;
        }
        if (ls.contains(append)) {
            return;
        }
        ls.add(append);
    }

    public static void addNoneEmptyStr(List<String> ls, List<String> append) {
        if (ls == null) {
            return;
        }
        if (append == null) {
            return;
        }

        for (int i = 0; i < append.size(); i++) {
            // Each element goes through the single-string checks, so a duplicate inside append is
            // added only once.
            addNoneEmptyStr(ls, append.get(i));
        }
    }

}
