/*
 * Array helpers for joining arrays, testing membership and merging object arrays without
 * duplicates.
 */
package zenratro.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /**
     * @param a 第一个数组
     * @param aNumOfUse 使用的大小
     * @param append 需要加入的内容
     * @param appendNumOfUse 使用的大小
     */
    public static Object concat(Object a, int aNumOfUse, Object append, int appendNumOfUse) {
        final Object newArray;
        // The result takes a's component type, so primitive arrays work too; for example,
        // a=[1,2,3] with 2 used and append=[9,8] with 1 used give [1,2,9].
        newArray = Array.newInstance(a.getClass().getComponentType(), aNumOfUse + appendNumOfUse); // 以a的数据类型初始化新数组
        System.arraycopy(a, 0, newArray, 0, aNumOfUse);
        System.arraycopy(append, 0, newArray, aNumOfUse, appendNumOfUse);
        return newArray;
    }

    /** append是否在数组当中 */
    public static <T> boolean contains(T[] ls, T append) {
        for (final T it : ls) {
            // The identity test comes first, so a null append matches a null element.
            if (it == append) {
                return true;
            }

            if (it == null) {
                continue;
            }
            if (it.equals(append)) {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> mergeAsList(T[] as, T[] bs) {
        // If only one array is given, it comes back as a fixed-size Arrays.asList view with its
        // duplicates kept; if both are null, the result is null.
        if (as == null) {
            if (bs != null) {
                return Arrays.asList(bs);
            }
            return null;
        }
        if (bs == null) {
            return Arrays.asList(as);
        }
        // Otherwise a new list holds the union in first-seen order: [a,b,a] and [b,c] give
        // [a,b,c].
        final List<T> ret = new ArrayList<T>();
        for (final T it : as) {
            if (!ret.contains(it)) {
                ret.add(it);
            }
        }
        for (final T it : bs) {
            if (!ret.contains(it)) {
                ret.add(it);
            }
        }
        return ret;
    }

    public static <T> T[] merge(T[] as, T bs[]) {
        final List<T> list = mergeAsList(as, bs);
        if (list == null) {
            return null;
        }
        // The runtime array type comes from whichever input is non-null, and as takes precedence.
        final Class<?> clazz = as == null ? bs.getClass() : as.getClass();
        @SuppressWarnings("unchecked")
        final T[] ret = list.toArray((T[]) Array.newInstance(clazz.getComponentType(), list.size()));
        return ret;
    }

}
