/*
 * A new instance per top-level call holds the format flag and the identity set of values currently
 * being written. write picks the JSON form from the value's type and recurses through writeMap and
 * writeList, which pass depth + 1 so newLine can indent. The set only holds values on the current
 * path, so an object shared but not cyclic is written in full each time it appears.
 */
package zenratro.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes objects as JSON text. Strings, numbers, booleans, maps, collections and arrays map to
 * their JSON forms; a {@link ToJson} writes the map it gives; any other object writes its
 * non-static, non-transient fields (those of its superclasses too) by field name. A value met
 * again inside itself is written as null.
 */
public class Object2Json {

	/**
	 * An object that gives its own JSON content as a map.
	 */
	public interface ToJson {
		HashMap<String, Object> toJson();
	}

	/**
	 * An object that can be stored as JSON text (written by {@link Object2Json#toJson(Object)})
	 * and read back: toObject builds a new object of its kind from that text.
	 */
	public interface JsonCell {
		Object toObject(String json) throws Exception;
	}

	private static final String INDENT = "  ";

	public static String toJson(Object obj) {
		return toJson(obj, false);
	}

	/**
	 * @param format true writes one member per line, indented, for logs.
	 */
	public static String toJson(Object obj, boolean format) {
		StringBuilder sb = new StringBuilder();
		new Object2Json(format).write(sb, obj, 0);
		return sb.toString();
	}

	public static String map2Json(Map<?, ?> map) {
		return toJson(map, false);
	}

	public static String list2Json(List<?> list, boolean format) {
		return toJson(list, format);
	}

	private final boolean format;
	/**
	 * Keyed by identity, so two equal but distinct objects are both written; an entry lives only
	 * while that value's contents are being written.
	 */
	private final Map<Object, Boolean> writing = new IdentityHashMap<Object, Boolean>();

	private Object2Json(boolean format) {
		this.format = format;
	}

	private void write(StringBuilder sb, Object value, int depth) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof CharSequence || value instanceof Character) {
			quote(sb, value.toString());
		} else if (value instanceof BigDecimal) {
			// The plain form avoids exponent notation, e.g. new BigDecimal("1E+3") gives 1000.
			sb.append(((BigDecimal) value).toPlainString());
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			// JSON has no NaN or infinity literals, so these become the strings "NaN", "Infinity"
			// or "-Infinity".
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				quote(sb, value.toString());
			} else {
				sb.append(value.toString());
			}
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value.toString());
		} else if (value instanceof Enum) {
			quote(sb, ((Enum<?>) value).name());
		} else if (writing.containsKey(value)) {
			sb.append("null");
		} else {
			writing.put(value, Boolean.TRUE);
			try {
				// ToJson is tested before Map, so a map class that also implements ToJson writes
				// its toJson result.
				if (value instanceof ToJson) {
					writeMap(sb, ((ToJson) value).toJson(), depth);
				} else if (value instanceof Map) {
					writeMap(sb, (Map<?, ?>) value, depth);
				} else if (value instanceof Collection) {
					// Copied into a list so writeList can index it, in the collection's iteration
					// order.
					writeList(sb, new ArrayList<Object>((Collection<?>) value), depth);
				} else if (value.getClass().isArray()) {
					int len = Array.getLength(value);
					List<Object> items = new ArrayList<Object>(len);
					for (int i = 0; i < len; i++) {
						// Array.get boxes primitive elements, so int[] and the like take the same
						// path as object arrays.
						items.add(Array.get(value, i));
					}
					writeList(sb, items, depth);
				} else if (isPlatformClass(value.getClass())) {
					quote(sb, value.toString());
				} else {
					writeMap(sb, fields(value), depth);
				}
			} finally {
				// Removing on the way out lets a later sibling reference to the same object be
				// written again instead of as null.
				writing.remove(value);
			}
		}
	}

	private void writeMap(StringBuilder sb, Map<?, ?> map, int depth) {
		if (map == null) {
			sb.append("null");
			return;
		}
		sb.append('{');
		boolean first = true;
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			newLine(sb, depth + 1);
			quote(sb, String.valueOf(entry.getKey()));
			sb.append(format ? ": " : ":");
			write(sb, entry.getValue(), depth + 1);
		}
		// An empty map stays "{}" even when formatting, because no line break is added before the
		// closing brace.
		if (!first) {
			newLine(sb, depth);
		}
		sb.append('}');
	}

	private void writeList(StringBuilder sb, List<Object> items, int depth) {
		sb.append('[');
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			newLine(sb, depth + 1);
			write(sb, items.get(i), depth + 1);
		}
		// An empty list likewise gives "[]"; with format on, [1,2] at depth 0 becomes "[\n  1,\n
		// 2\n]".
		if (!items.isEmpty()) {
			newLine(sb, depth);
		}
		sb.append(']');
	}

	private void newLine(StringBuilder sb, int depth) {
		if (!format) {
			return;
		}
		sb.append('\n');
		for (int i = 0; i < depth; i++) {
			sb.append(INDENT);
		}
	}

	/**
	 * Fields of the class and its superclasses, the superclass's first; a field hidden by a
	 * subclass field of the same name keeps the subclass's value.
	 */
	private static Map<String, Object> fields(Object obj) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		// Walks up from the object's class and inserts each class at the front, so the chain runs
		// from the topmost user class down; it stops at the first runtime class, whose fields are
		// never read.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class && !isPlatformClass(c); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Synthetic fields such as an inner class's outer-instance reference are skipped,
				// so the enclosing object is not written.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					// A LinkedHashMap keeps a key's first position on re-insertion, so a hidden
					// field stays where the superclass put it but takes the subclass's value.
					result.put(field.getName(), field.get(obj));
				} catch (Exception e) {
					// an unreadable field is left out
				}
			}
		}
		return result;
	}

	/**
	 * Classes of the Java runtime are written as text; their fields are not ours to read.
	 */
	private static boolean isPlatformClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.")
				|| name.startsWith("jdk.");
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
