/*
 * Looks up Android resources by type and name within the application's own package, then loads
 * them as drawables, streams, string arrays, colors, dimensions or strings. Name-based lookups go
 * through getId, which asks Resources.getIdentifier for an id. The loaders then call the matching
 * Resources method on the application context. Each loader catches exceptions and logs them when
 * LibDebug.isLogOn is set. It then returns null, or -1 for int results.
 */
package zenratro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class ResUtils {

	/**
	 * Resource type names passed as the type argument of getId and getRes, matching what
	 * getIdentifier expects.
	 */
	public static final String STRING	= "string";
	public static final String ARRAY	= "array";
	public static final String RAW		= "raw";
	public static final String DRAWABLE	= "drawable";
	public static final String COLOR	= "color";
	public static final String LAYOUT	= "layout";
	public static final String STYLE	= "style";
	public static final String MENU		= "menu";
	public static final String ATTR		= "attr";
	public static final String ID		= "id";
	public static final String DIMEN	= "dimen";

	@SuppressLint ("NewApi")
	public static Drawable getDrawable (Context context, String name) {
		try {
			Drawable drawable = null;
			// When VersionUtils.hasMarshmallow() is true, the theme-taking overload is used, so
			// theme attributes in the drawable resolve against the application theme. Otherwise
			// the single-argument form is called.
			if (VersionUtils.hasMarshmallow()) {
				drawable = context.getApplicationContext().getResources ().getDrawable (getId (context, DRAWABLE, name), context.getApplicationContext().getTheme());
			}
			else {
				drawable = context.getApplicationContext().getResources ().getDrawable (getId (context, DRAWABLE, name));
			}
			return drawable;
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getDrawable(context, name)", "Exception: " + e);
			}
		}
		return null;
	}

	public static InputStream getDrawableStream (Context context, String name) {
		try {
			// Opens the drawable's file bytes as a stream, which the caller must close. An unknown
			// name gives id 0, openRawResource then throws Resources.NotFoundException, and null
			// is returned.
			return context.getApplicationContext().getResources ().openRawResource (getId (context.getApplicationContext(), DRAWABLE, name));
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getDrawableStream(context, name)", "Exception: " + e);
			}
		}
		return null;
	}

	public static String[] getStringArray (Context context, String name) {
		try {
			return context.getApplicationContext().getResources ().getStringArray (getId (context.getApplicationContext(), ARRAY, name));
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getStringArray(context, name)", "Exception: " + e);
			}
		}
		return null;
	}

	public static String[] getStringArray (Context context, int id) {
		try {
			return context.getApplicationContext().getResources ().getStringArray (id);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getStringArray(context, id)", "Exception: " + e);
			}
		}
		return null;
	}

	/**
	 * getIdentifier returns 0 when no resource matches, so 0 means "not found" both here and on
	 * exception. The id is logged when it is not positive.
	 */
	public static int getId (Context context, String type, String name) {
		try {
			int id = context.getApplicationContext().getResources ().getIdentifier (name, type, context.getApplicationContext().getPackageName());
			if (LibDebug.isLogOn && (id <= 0)) {
				LogUtils.log("ResUtils", "getId(context, type, name)", id + " for " + name);
			}
			return id;
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getId(context, type, name)", name + ", Exception: " + e);
			}
		}
		return 0;
	}

	/**
	 * Only array, color and dimen produce a value; attr and any other type return null. The id is
	 * resolved for every type, though the array branch looks the name up again. Colors and
	 * dimensions come back as boxed Integers.
	 */
	@SuppressLint ("NewApi")
	public static Object getRes (Context context, String type, String name) {
		try {
			int id = getId (context.getApplicationContext (), type, name);

			if (ARRAY.equals (type)) {
				return getStringArray (context.getApplicationContext (), name);
			}

			if (ATTR.equals (type)){
				// attributes are not resolved; falls through to null
			}

			if (COLOR.equals (type)) {
				if (VersionUtils.hasMarshmallow ()) {
					return context.getApplicationContext ().getResources ().getColor (id, context.getApplicationContext ().getTheme ());
				}
				else {
					return context.getApplicationContext ().getResources ().getColor (id);
				}
			}

			if (DIMEN.equals (type)) {
				// getDimensionPixelSize rounds to whole pixels and keeps any non-zero size at
				// least one pixel; for example, 1.5dp at density 2.0 gives 3.
				return context.getApplicationContext ().getResources ().getDimensionPixelSize (id);
			}
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getRes(context, type, name)", "Exception: " + e);
			}
		}
		return null;
	}

	public static int getDimen (Context context, String name) {
		try {
			// For an unknown name, getDimensionPixelSize(0) throws inside getRes, which returns
			// null. Unboxing that null throws NullPointerException, which lands in the catch and
			// yields -1.
			return (Integer)getRes (context.getApplicationContext(), DIMEN, name);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getDimen(context, colorName)", "Exception: " + e);
			}
		}
		return -1;
	}

	public static int getColor (Context context, String name) {
		try {
			return (Integer)getRes (context.getApplicationContext(), COLOR, name);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getColor(context, colorName)", "Exception: " + e);
			}
		}
		return -1;
	}

	public static int getColor (Context context, int id) {
		try {
			// Unlike getColor(context, name), this always uses the single-argument getColor, with
			// no theme.
			return context.getApplicationContext().getResources().getColor(id);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getColor(context, colorId)", "Exception: " + e);
			}
		}
		return -1;
	}

	public static InputStream getRaw (Context context, String name) {
		try {
			int id = getId (context.getApplicationContext (), RAW, name);
			return context.getApplicationContext ().getResources ().openRawResource (id);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getRaw(context, rawName)", "Exception: " + e);
			}
		}
		return null;
	}

	public static String getString (Context context, int id) {
		try {
			return context.getApplicationContext ().getResources ().getString (id);
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getString(context, id)", "Exception: " + e);
			}
		}
		return null;
	}

	public static String getString (Context context, String name) {
		try {
			return context.getApplicationContext ().getResources ().getString (getId (context.getApplicationContext(), STRING, name));
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ResUtils", "getString(context, name)", "Exception: " + e);
			}
		}
		return null;
	}
}
