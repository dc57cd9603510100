/*
 * Reads, writes and removes string entries in a named SharedPreferences file, which is opened with
 * mode 0 (Context.MODE_PRIVATE) on every call.
 */
package zenratro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

	public static void putValue (Context context, String fileName, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences (fileName, 0);
		SharedPreferences.Editor editor = settings.edit ();
		editor.putString (key, value);
		// commit writes to disk synchronously on the calling thread; its success flag is ignored.
		editor.commit();
	}

	public static String getValue (Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences (fileName, 0);
		// A missing key reads as an empty string, which cannot be told apart from a stored empty
		// value. A non-string value under the key throws ClassCastException.
		String value = settings.getString (key, "");
		return value ;
	}

	public static String getValue (Context context, String fileName, String key, String def) {
		SharedPreferences settings = context.getSharedPreferences (fileName, 0);
		String value = settings.getString (key, def);
		return value ;
	}

	public static void cleanData (Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences (fileName, 0);
		SharedPreferences.Editor editor = settings.edit ();
		editor.remove (key);
		editor.commit();
	}

	public static void cleanData (Context context, String fileName) {
		SharedPreferences settings = context.getSharedPreferences (fileName, 0);
		SharedPreferences.Editor editor = settings.edit ();
		editor.clear();
		editor.commit();
	}
}
