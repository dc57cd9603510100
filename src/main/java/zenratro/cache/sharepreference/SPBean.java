/*
 * Reads and writes one key of one named SharedPreferences file, keeping the last value read or
 * written in a single in-memory slot. The plain getters return that slot when it is set, and
 * otherwise load from storage and remember the result; the Sp getters read storage on every call.
 * Put methods commit synchronously and update the slot only after a successful commit, and string,
 * set and primitive puts skip the write when the value equals the slot. JsonCell and Serializable
 * values are stored as strings, and getObject, getObjectSp and putObject pick a typed method from
 * a value's runtime type or a class.
 */
package zenratro.cache.sharepreference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.Object2Json;
import zenratro.utils.Object2Json.JsonCell;
import zenratro.utils.ObjectUtils;
import zenratro.utils.clazz.ReflectUtils;

public class SPBean {
	private String prefName;
	private String prefKey;
	/**
	 * Passed to getSharedPreferences on every access; the two-argument constructor uses
	 * MODE_PRIVATE.
	 */
	private int prefMode;
	/**
	 * One slot shared by every type: after putInt(ctx, 5), getString(ctx) finds a non-null
	 * Integer, skips storage and returns null. Only clear and clearMemery empty it.
	 */
	private Object cachedValue;

	public SPBean(String prefName, String prefKey) {
		this.prefName = prefName;
		this.prefKey = prefKey;
		this.prefMode = Context.MODE_PRIVATE;
	}

	public SPBean(String prefName, String prefKey, int prefMode) {
		this.prefName = prefName;
		this.prefKey = prefKey;
		this.prefMode = prefMode;
	}

	/**
	 * Returns every entry in the preferences file, not only prefKey, and ignores cachedValue.
	 */
	public Map<String, ?> getAll(Context context) {
		return context.getSharedPreferences(prefName, prefMode).getAll();
	}

	// get
	public String getString() {
		// Reads only the slot and never touches storage: null unless the slot holds a String.
		if (cachedValue instanceof String)
			return (String) cachedValue;
		else
			return null;
	}

	public String getString(Context context) {
		return getString(context, null);
	}

	/**
	 * Loads only when the slot is empty. The store returns defaultValue for a missing key and that
	 * default is then cached, so getString(ctx, "a") on a missing key followed by getString(ctx,
	 * "b") returns "a".
	 */
	public String getString(Context context, String defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getString(prefKey, defaultValue);
		return getString();
	}

	public String getStringSp(Context context) {
		return getStringSp(context, null);
	}

	/**
	 * Always reads storage and leaves cachedValue unchanged.
	 */
	public String getStringSp(Context context, String defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getString(prefKey, defaultValue);
	}

	/**
	 * Any Set in the slot is returned as Set<String> without checking its elements.
	 */
	public Set<String> getStringSet() {
		if (cachedValue instanceof Set)
			return (Set<String>) cachedValue;
		else
			return null;
	}

	public Set<String> getStringSet(Context context) {
		return getStringSet(context, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getStringSet(Context context, Set<String> defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getStringSet(prefKey, defaultValue);
		return getStringSet();
	}

	public Set<String> getStringSetSp(Context context) {
		return getStringSetSp(context, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getStringSetSp(Context context, Set<String> defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getStringSet(prefKey, defaultValue);
	}

	/**
	 * Yields 0 both for a stored 0 and for a slot that is empty or holds another type.
	 */
	public int getInt() {
		if (cachedValue instanceof Integer)
			return (Integer) cachedValue;
		else
			return 0;
	}

	public int getInt(Context context) {
		return getInt(context, 0);
	}

	/**
	 * Same caching rule as getString: getInt(ctx, 7) on a missing key caches 7, and a later
	 * getInt(ctx, 9) still returns 7 until the slot is emptied.
	 */
	public int getInt(Context context, int defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getInt(prefKey, defaultValue);
		return getInt();
	}

	public int getIntSp(Context context) {
		return getIntSp(context, 0);
	}

	public int getIntSp(Context context, int defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getInt(prefKey, defaultValue);
	}

	public long getLong() {
		if (cachedValue instanceof Long)
			return (Long) cachedValue;
		else
			return 0;
	}

	public long getLong(Context context) {
		return getLong(context, 0L);
	}

	public long getLong(Context context, long defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getLong(prefKey, defaultValue);
		return getLong();
	}

	public long getLongSp(Context context) {
		return getLongSp(context, 0L);
	}

	public long getLongSp(Context context, long defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getLong(prefKey, defaultValue);
	}

	public float getFloat() {
		if (cachedValue instanceof Float)
			return (Float) cachedValue;
		else
			return 0;
	}

	public float getFloat(Context context) {
		return getFloat(context, 0);
	}

	public float getFloat(Context context, float defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getFloat(prefKey, defaultValue);
		return getFloat();
	}

	public float getFloatSp(Context context) {
		return getFloatSp(context, 0);
	}

	public float getFloatSp(Context context, float defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getFloat(prefKey, defaultValue);
	}

	public boolean getBoolean() {
		if (cachedValue instanceof Boolean)
			return (Boolean) cachedValue;
		else
			return false;
	}

	public boolean getBoolean(Context context) {
		return getBoolean(context, false);
	}

	public boolean getBoolean(Context context, boolean defaultValue) {
		if (cachedValue == null)
			cachedValue = context.getSharedPreferences(prefName, prefMode).getBoolean(prefKey, defaultValue);
		return getBoolean();
	}

	public boolean getBooleanSp(Context context) {
		return getBooleanSp(context, false);
	}

	public boolean getBooleanSp(Context context, boolean defaultValue) {
		return context.getSharedPreferences(prefName, prefMode).getBoolean(prefKey, defaultValue);
	}

	public JsonCell getJsonCell() {
		if (cachedValue instanceof JsonCell)
			return (JsonCell) cachedValue;
		else
			return null;
	}

	public JsonCell getJsonCell(Context context) {
		return getJsonCell(context, null);
	}

	/**
	 * A missing stored string returns defaultValue without caching it. Otherwise defaultValue
	 * serves as the parser and its toObject result is cached. With a null default nothing is
	 * parsed, so the result is null. A parse exception is logged and also ends in null, not the
	 * default, because the slot stays empty.
	 */
	public JsonCell getJsonCell(Context context, JsonCell defaultValue) {
		if (cachedValue == null) {
			String json = context.getSharedPreferences(prefName, prefMode).getString(prefKey, null);
			if (json == null)
				return defaultValue;
			try {
				if (defaultValue != null)
					cachedValue = defaultValue.toObject(json);
			} catch (Exception e) {
				if (LibDebug.isLogOn)
					LogUtils.log("SPBean", "getJsonCell(context, defValue)", "Exception: " + e);
			}
		}
		return getJsonCell();
	}

	public JsonCell getJsonCellSp(Context context) {
		return getJsonCellSp(context, null);
	}

	/**
	 * Unlike getJsonCell, this parses on every call and overwrites the slot. It falls back to
	 * defaultValue on an exception and when defaultValue is null.
	 */
	public JsonCell getJsonCellSp(Context context, JsonCell defaultValue) {
		String json = context.getSharedPreferences(prefName, prefMode).getString(prefKey, null);
		if (json == null)
			return defaultValue;
		try {
			if (defaultValue != null) {
				cachedValue = defaultValue.toObject(json);
				return (JsonCell) cachedValue;
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getJsonCellSp(context, defValue)", "Exception: " + e);
		}
		return defaultValue;
	}

	/**
	 * A String or boxed value is itself Serializable, so this also returns a slot filled by
	 * putString or putInt.
	 */
	public Serializable getSerializable() {
		if (cachedValue instanceof Serializable)
			return (Serializable) cachedValue;
		else
			return null;
	}

	public Serializable getSerializable(Context context) {
		return getSerializable(context, null);
	}

	/**
	 * Decodes the stored string with ObjectUtils.string2Serializable and caches the result. A
	 * missing string or a decoding exception returns defaultValue and leaves the slot empty.
	 */
	public Serializable getSerializable(Context context, Serializable defaultValue) {
		if (cachedValue == null) {
			String serializableString = context.getSharedPreferences(prefName, prefMode).getString(prefKey, null);
			if (serializableString == null)
				return defaultValue;
			try {
				cachedValue = ObjectUtils.string2Serializable(serializableString);
			} catch (Exception e) {
				if (LibDebug.isLogOn)
					LogUtils.log("SPBean", "getSerializable(context, defValue)", "Exception: " + e);
				return defaultValue;
			}
		}
		return getSerializable();
	}

	public Serializable getSerializableSp(Context context) {
		return getSerializableSp(context, null);
	}

	/**
	 * Decodes on every call and overwrites the slot, so a later plain getter sees this result.
	 */
	public Serializable getSerializableSp(Context context, Serializable defaultValue) {
		String serializableString = context.getSharedPreferences(prefName, prefMode).getString(prefKey, null);
		if (serializableString == null)
			return defaultValue;
		try {
			cachedValue = ObjectUtils.string2Serializable(serializableString);
			return (Serializable) cachedValue;
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getSerializableSp(context, defValue)", "Exception: " + e);
			return defaultValue;
		}
	}

	// put

	private boolean putString(Context context, String value) {
		// Comparing with the slot avoids a commit when nothing changed, and an empty slot never
		// matches, so the first put always writes. A null value also commits because equals(null)
		// is false; SharedPreferences treats a null string as removing the key, and the slot
		// becomes null.
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			if (commitString(context, value)) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * commit writes synchronously and reports success, and that result decides whether callers
	 * update the slot.
	 */
	private boolean commitString(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(prefKey, value);
		return editor.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean putStringSet(Context context, Set<String> value) {
		// Same skip-if-equal rule as putString; a null set removes the key in SharedPreferences.
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putStringSet(prefKey, value);
			if (editor.commit()) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean putInt(Context context, int value) {
		// The int is boxed before equals, so an Integer 5 in the slot matches, while a Long 5 does
		// not and leads to a commit.
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(prefKey, value);
			if (editor.commit()) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean putLong(Context context, long value) {
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(prefKey, value);
			if (editor.commit()) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean putFloat(Context context, float value) {
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putFloat(prefKey, value);
			if (editor.commit()) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean putBoolean(Context context, boolean value) {
		boolean isValueSame = cachedValue != null && cachedValue.equals(value);
		if (!isValueSame) {
			SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(prefKey, value);
			if (editor.commit()) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * No equality check: every call converts with Object2Json.toJson and commits. A null input, a
	 * null JSON string or any exception returns false and leaves the slot unchanged.
	 */
	public boolean putJson(Context context, JsonCell value) {
		if (value == null)
			return false;
		try {
			String jsonString = Object2Json.toJson(value);
			if (jsonString == null)
				return false;
			if (commitString(context, jsonString)) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same shape as putJson, storing the string from ObjectUtils.serializable2String; value goes
	 * to that call without a null check here.
	 */
	public boolean putSerializable(Context context, Serializable value) {
		try {
			String serializableString = ObjectUtils.serializable2String(value);
			if (serializableString == null)
				return false;
			if (commitString(context, serializableString)) {
				cachedValue = value;
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Order matters: String, Integer, Boolean, Long and Float are all Serializable, so they are
	 * matched before the Serializable branch, and JsonCell is tested before Serializable so one
	 * that also implements Serializable is stored as JSON. A null value matches no branch and
	 * returns false.
	 */
	public boolean putObject(Context context, Object value) {
		if (value instanceof String) {
			return putString(context, (String) value);
		} else if (value instanceof Integer) {
			return putInt(context, (Integer) value);
		} else if (value instanceof Boolean) {
			return putBoolean(context, (Boolean) value);
		} else if (value instanceof Long) {
			return putLong(context, (Long) value);
		} else if (value instanceof Float) {
			return putFloat(context, (Float) value);
		} else if (value instanceof Set) {
			// Only the first element the iterator yields is type-checked. An empty set, or one
			// whose first element is null or a String, goes on to putStringSet.
			Set<?> set = (Set<?>) value;
			Iterator<?> iterator = set.iterator();
			if (iterator != null && iterator.hasNext()) {
				Object nextObject = iterator.next();
				if (nextObject != null && !(nextObject instanceof String)) {
					return false;
				}
			}
			return putStringSet(context, (Set<String>) value);
		} else if (value instanceof JsonCell) {
			return putJson(context, (JsonCell) value);
		} else if (value instanceof Serializable) {
			return putSerializable(context, (Serializable) value);
		} else {
			return false;
		}
	}

	/**
	 * A CharSequence class takes the first branch, and only Set.class itself takes the second, so
	 * HashSet.class falls to the Serializable branch. The results of the puts are discarded.
	 */
	public void putNull(Context context, Class<?> clazz) {
		if (CharSequence.class.isAssignableFrom(clazz)) {
			putString(context, null);
		} else if (Set.class.equals(clazz)) {
			putStringSet(context, null);
		} else if (Serializable.class.isAssignableFrom(clazz)) {
			putSerializable(context, null);
		} else {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "putNull(context, clazz)", "invalid type: " + clazz);
		}
	}

	// get object

	public Object getObject() {
		// Returns the slot as it stands, null when nothing has been loaded or stored yet.
		return cachedValue;
	}

	/**
	 * A non-empty slot is returned whatever the default's type. Otherwise the default's runtime
	 * type selects the typed getter, which may cache that default. A null default matches no
	 * branch, is logged and returns null.
	 */
	public Object getObject(Context context, Object defaultValue) {
		if (cachedValue != null) {
			return cachedValue;
		}

		if (defaultValue instanceof CharSequence) {
			return getString(context, ((CharSequence) defaultValue).toString());
		} else if (defaultValue instanceof Integer) {
			return getInt(context, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return getBoolean(context, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return getLong(context, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return getFloat(context, (Float) defaultValue);
		} else if (defaultValue instanceof Set) {
			Set<?> set = (Set<?>) defaultValue;
			Iterator<?> iterator = set.iterator();
			if (iterator != null && iterator.hasNext()) {
				Object nextObject = iterator.next();
				if (nextObject != null && !(nextObject instanceof String)) {
					if (LibDebug.isLogOn)
						LogUtils.log("SPBean", // SPBean
								"getObject(context, defaultValue)", // getObject(context, defaultValue)
								"defaultValue is Set, but isnot Set<String>: " + defaultValue);
					return null;
				}
			}
			return getStringSet(context, (Set<String>) defaultValue);
		} else if (defaultValue instanceof JsonCell) {
			return getJsonCell(context, (JsonCell) defaultValue);
		} else if (defaultValue instanceof Serializable) {
			return getSerializable(context, (Serializable) defaultValue);
		} else {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getObject(context, defaultValue)", "invalid defaultValue: " + defaultValue);
			return null;
		}
	}

	/**
	 * Wrapper and primitive classes are both accepted, so int.class and Integer.class both go to
	 * getInt.
	 */
	public Object getObject(Context context, Class<?> clazz) {
		if (cachedValue != null) {
			return cachedValue;
		}
		if (CharSequence.class.isAssignableFrom(clazz)) {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", // SPBean
						"getObject(context, clazz)", // getObject(context, clazz)
						"CharSequence.class.isAssignableFrom(clazz)" + clazz);
			return getString(context);
		} else if (Integer.class.equals(clazz) || Integer.TYPE.equals(clazz)) {
			return getInt(context);
		} else if (Boolean.class.equals(clazz) || Boolean.TYPE.equals(clazz)) {
			return getBoolean(context);
		} else if (Long.class.equals(clazz) || Long.TYPE.equals(clazz)) {
			return getLong(context);
		} else if (Float.class.equals(clazz) || Float.TYPE.equals(clazz)) {
			return getFloat(context);
		} else if (Set.class.equals(clazz)) {
			return getStringSet(context);
		} else if (JsonCell.class.isAssignableFrom(clazz)) {
			// ReflectUtils.newInstance supplies a template for parsing. If it yields null,
			// getJsonCell(context) runs with a null default and so returns null.
			JsonCell temp = (JsonCell) ReflectUtils.newInstance(clazz);
			if (temp != null) {
				return getJsonCell(context, temp);
			} else {
				return getJsonCell(context);
			}
		} else if (Serializable.class.isAssignableFrom(clazz)) {
			return getSerializable(context);
		} else {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getObject(context, clazz)", "invalid type: " + clazz);
			return null;
		}
	}

	/**
	 * Same dispatch as getObject but through the Sp getters, so storage is read on every call;
	 * only the JsonCell and Serializable branches write the slot.
	 */
	public Object getObjectSp(Context context, Object defaultValue) {
		if (defaultValue instanceof CharSequence) {
			return getStringSp(context, ((CharSequence) defaultValue).toString());
		} else if (defaultValue instanceof Integer) {
			return getIntSp(context, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return getBooleanSp(context, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return getLongSp(context, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return getFloatSp(context, (Float) defaultValue);
		} else if (defaultValue instanceof Set) {
			Set<?> set = (Set<?>) defaultValue;
			Iterator<?> iterator = set.iterator();
			if (iterator != null && iterator.hasNext()) {
				Object nextObject = iterator.next();
				if (nextObject != null && !(nextObject instanceof String)) {
					if (LibDebug.isLogOn)
						LogUtils.log("SPBean", // SPBean
								"getObjectSp(context, defaultValue)", // getObjectSp(context, defaultValue)
								"defaultValue is Set, but isnot Set<String>: " + defaultValue);
					return null;
				}
			}
			return getStringSetSp(context, (Set<String>) defaultValue);
		} else if (defaultValue instanceof JsonCell) {
			return getJsonCellSp(context, (JsonCell) defaultValue);
		} else if (defaultValue instanceof Serializable) {
			return getSerializableSp(context, (Serializable) defaultValue);
		} else {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getObjectSp(context, defaultValue)", "invalid defaultValue: " + defaultValue);
			return null;
		}
	}

	public Object getObjectSp(Context context, Class<?> clazz) {
		if (CharSequence.class.isAssignableFrom(clazz)) {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", // SPBean
						"getObjectSp(context, clazz)", // getObjectSp(context, clazz)
						"CharSequence.class.isAssignableFrom(clazz)" + clazz);
			return getStringSp(context);
		} else if (Integer.class.equals(clazz) || Integer.TYPE.equals(clazz)) {
			return getIntSp(context);
		} else if (Boolean.class.equals(clazz) || Boolean.TYPE.equals(clazz)) {
			return getBooleanSp(context);
		} else if (Long.class.equals(clazz) || Long.TYPE.equals(clazz)) {
			return getLongSp(context);
		} else if (Float.class.equals(clazz) || Float.TYPE.equals(clazz)) {
			return getFloatSp(context);
		} else if (Set.class.equals(clazz)) {
			return getStringSetSp(context);
		} else if (JsonCell.class.isAssignableFrom(clazz)) {
			// The new instance is only a parsing template; if none can be made the JsonCell read
			// falls back to its null default.
			JsonCell temp = (JsonCell) ReflectUtils.newInstance(clazz);
			if (temp != null) {
				return getJsonCellSp(context, temp);
			} else {
				return getJsonCellSp(context);
			}
		} else if (Serializable.class.isAssignableFrom(clazz)) {
			return getSerializableSp(context);
		} else {
			if (LibDebug.isLogOn)
				LogUtils.log("SPBean", "getObjectSp(context, clazz)", "invalid type: " + clazz);
			return null;
		}
	}

	// clear

	public void clear(Context context) {
		// Empties the slot first, then removes the key with a synchronous commit whose result is
		// ignored.
		cachedValue = null;
		SharedPreferences sp = context.getSharedPreferences(prefName, prefMode);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(prefKey);
		editor.commit();
	}

	/**
	 * Forgets only the in-memory value; the next plain getter reloads from storage.
	 */
	public void clearMemery() {
		cachedValue = null;
	}

}
