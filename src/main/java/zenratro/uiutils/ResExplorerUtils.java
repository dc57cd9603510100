/*
 * Lists the fields of the app's generated R.raw and R.drawable classes by reflection, loading each
 * class from the context's package name. Any failure, including a missing class, gives null
 * instead of a list and is logged when logging is on.
 */
package zenratro.uiutils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.clazz.ReflectUtils;

public class ResExplorerUtils {
    public static List<Field> getRaw(Context appContext) {
        List<Field> retList = null;
        try {
            // R$raw is the binary name of the nested class raw inside R, which is the form
            // Class.forName needs.
            Class<?> r = Class.forName(appContext.getPackageName() + ".R$raw");
            retList = ReflectUtils.getAllFields(r);
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("ResExplorerUtils", "getRaw(appContext)", "Exception: " + e);
            }
        }
        return retList;
    }

    public static List<Field> getDrawable(Context appContext) {
        List<Field> retList = null;
        try {
            Class<?> r = Class.forName(appContext.getPackageName() + ".R$drawable");
            retList = ReflectUtils.getAllFields(r);
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("ResExplorerUtils", "getDrawable(appContext)", "Exception: " + e);
            }
        }
        return retList;
    }
}
