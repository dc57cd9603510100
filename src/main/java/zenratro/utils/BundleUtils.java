/*
 * Stores a value of unknown type in a Bundle with the matching typed put method; it returns false
 * for a null bundle, a null key or an unsupported value.
 */
package zenratro.utils;

import android.os.Bundle;

import java.io.Serializable;

public class BundleUtils {
    public static boolean putObject(Bundle bundle, String key, Object value) {
        if (bundle == null) {
            return false;
        }
        if (key == null) {
            return false;
        }
        // Order matters: String is tested before CharSequence so that it uses putString, and
        // Serializable comes last because the boxed types and String are Serializable too. A null
        // value fails every test and returns false.
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            return false;
        }
        return true;
    }
}
