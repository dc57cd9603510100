/*
 * Every check compares the running device's SDK_INT with one fixed release constant through
 * atLeast, so callers can guard calls to newer APIs; the answer never changes while the app runs.
 */
package zenratro.utils;

import android.os.Build;

/**
 * Tells whether the device runs at least a given Android release.
 */
public class VersionUtils {

	private static boolean atLeast(int sdk) {
		// True on the named release and every later one, e.g. hasLollipop holds on API 23.
		return Build.VERSION.SDK_INT >= sdk;
	}

	/** API 9 */
	public static boolean hasGingerbread() {
		return atLeast(Build.VERSION_CODES.GINGERBREAD);
	}

	/** API 11 */
	public static boolean hasHoneycomb() {
		return atLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	/** API 13 */
	public static boolean hasHoneycombMR2() {
		return atLeast(Build.VERSION_CODES.HONEYCOMB_MR2);
	}

	/** API 14 */
	public static boolean hasIceCreamSandwich() {
		return atLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	/** API 16 */
	public static boolean hasJellyBean() {
		return atLeast(Build.VERSION_CODES.JELLY_BEAN);
	}

	/** API 17 */
	public static boolean hasJellyBeanMr1() {
		return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
	}

	/** API 21 */
	public static boolean hasLollipop() {
		return atLeast(Build.VERSION_CODES.LOLLIPOP);
	}

	/** API 23 */
	public static boolean hasMarshmallow() {
		return atLeast(Build.VERSION_CODES.M);
	}
}
