/*
 * Null-tolerant equality checks, conversion of values to strings by their runtime type, and Java
 * serialization of objects to bytes or to Nex(256)-encoded strings. Serialization writes through
 * an ObjectOutputStream into an in-memory buffer. string2Serializable reverses serializable2String
 * by decoding with the same Nex(256) setting and reading one object back. Failures are logged only
 * when LibDebug.isLogOn is set, and callers see them only as a null return.
 */
package zenratro.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import zenratro.codec.binary.Nex;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class ObjectUtils {

	/**
	 * The same reference, or two nulls, compare equal. Exactly one null compares unequal, so
	 * obj1.equals is only reached with a non-null receiver.
	 */
	public static boolean equals (Object obj1, Object obj2) {
		if (obj1 == obj2) {
			return true;
		}

		if ((obj1 == null) || (obj2 == null)) {
			return false;
		}

		return obj1.equals (obj2);
	}

	/**
	 * Delegates to List.equals, which compares size and then elements pairwise in order, so [a, b]
	 * and [b, a] differ.
	 */
	public static <T> boolean equals (List<T> list1, List<T> list2) {
		if (list1 == list2) {
			return true;
		}

		if ((list1 == null) || (list2 == null)) {
			return false;
		}

		return list1.equals (list2);
	}

	/**
	 * Arrays.equals is shallow: nested arrays are compared by reference, and two null arrays count
	 * as equal.
	 */
	public static <T> boolean equals (T[] arr1, T[] arr2) {
		return Arrays.equals (arr1, arr2);
	}

	/**
	 * Checks run in order and the first match wins. byte[] must be tested before Serializable
	 * because arrays are Serializable. A type with no branch of its own, such as Boolean, falls
	 * into the Serializable branch, so asString(Boolean.TRUE) returns an encoded serialized form
	 * rather than "true". Objects that are not Serializable give null.
	 */
	public static String asString (Object obj) {
		if (obj == null) {
			return null;
		}

		if (obj instanceof CharSequence) {
			return obj.toString ();
		}

		if (obj instanceof Integer) {
			return Integer.toString ((Integer)obj);
		}

		if (obj instanceof Float) {
			return Float.toString ((Float)obj);
		}

		if (obj instanceof Long) {
			return Long.toString ((Long)obj);
		}

		if (obj instanceof byte[]) {
			// Bytes are decoded as UTF-8; the catch is there for the checked
			// UnsupportedEncodingException.
			try {
				return new String ((byte[])obj, "UTF-8");
			}
			catch (Exception ex) {
				if (LibDebug.isLogOn) {
					LogUtils.loge("ObjectUtils", "asString(object)", "Exception: " + ex);
				}
				return null;
			}
		}

		if (obj instanceof Double) {
			return Double.toString ((Double)obj);
		}

		if (obj instanceof Short) {
			return Short.toString ((Short)obj);
		}

		if (obj instanceof Serializable) {
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			try {
				baos = new ByteArrayOutputStream ();
				oos = new ObjectOutputStream (baos);
				oos.writeObject (obj);
				// Flushing pushes the ObjectOutputStream's buffered data into baos before its
				// bytes are read.
				oos.flush ();

				// The serialized bytes are encoded with new Nex(256), as in serializable2String,
				// so string2Serializable can read them back.
				return new Nex(256).encodeNexString (baos.toByteArray ());
			}
			catch (Exception e) {
				if (LibDebug.isLogOn) {
					LogUtils.log("ObjectUtils", "asString(object)", "Exception e: " + e);
				}
			}
			finally {
				if (oos != null) {
					try {
						oos.close ();
					}
					catch (Exception e1) {
						if (LibDebug.isLogOn) {
							LogUtils.log("ObjectUtils", "asString(object)", "IOException e1: " + e1);
						}
					}
				}
			}

			return null;
		}

		return null;
	}

	public static byte[] serializable2Bytes (Serializable obj) {
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream ();
			oos = new ObjectOutputStream (baos);
			oos.writeObject (obj);
			oos.flush ();

			result = baos.toByteArray ();
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ObjectUtils", "serializable2Bytes(obj)", "Exception e: " + e);
			}
		}
		finally {
			if (oos != null) {
				try {
					oos.close ();
				}
				catch (Exception e1) {
					if (LibDebug.isLogOn) {
						LogUtils.log("ObjectUtils", "serializable2Bytes(obj)", "Exception e1: " + e1);
					}
				}
			}
		}
		// Null when writing fails, for example when a field of obj is not serializable; errors on
		// close are only logged.
		return result;
	}

	public static String serializable2String (Serializable obj) {
		String result = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream ();
			oos = new ObjectOutputStream (baos);
			oos.writeObject (obj);
			oos.flush ();

			result = new Nex(256).encodeNexString (baos.toByteArray ());
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ObjectUtils", "serializable2String(obj)", "Exception e: " + e);
			}
		}
		finally {
			if (oos != null) {
				try {
					oos.close ();
				}
				catch (Exception e1) {
					if (LibDebug.isLogOn) {
						LogUtils.log("ObjectUtils", "serializable2String(obj)", "Exception e1: " + e1);
					}
				}
			}
		}
		return result;
	}

	public static Serializable string2Serializable (String objStr) {
		Serializable result = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			Nex nex = new Nex (256);
			byte[] objBytes = nex.decodeNexString (objStr);

			bais = new ByteArrayInputStream (objBytes);
			ois = new ObjectInputStream (bais);

			// Any failure leaves result null, including undecodable text, an unknown class or a
			// failed cast.
			result = (Serializable)ois.readObject ();
		}
		catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log("ObjectUtils", "string2Serializable(str)", "Exception: " + e);
			}
		}
		finally {
			if (ois != null) {
				try {
					ois.close ();
				}
				catch (Exception e) {
					if (LibDebug.isLogOn) {
						LogUtils.log("ObjectUtils", "string2Serializable(str)", "Exception: " + e);
					}
				}
			}
		}
		return result;
	}
}
