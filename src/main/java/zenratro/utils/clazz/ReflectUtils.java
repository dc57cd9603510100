/*
 * Reflection helpers that collect fields, methods and constructors along a class's superclass
 * chain, look up static int and String fields by name or value, read and write fields and invoke
 * methods by class name, and create instances. The collectors recurse through getSuperclass so
 * superclass members come first, and the static lookups are built on getAllFields. Failures are
 * mostly swallowed: lookups return null, setters return false, and reads and calls return a Result
 * whose isSuccess stays false. The two-class overloads try the first class and member, falling
 * back to the second only when the first attempt fails.
 */
package zenratro.utils.clazz;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * <pre>
 * Class Name   : Reflect
 * Description  : 反射相关的工具类
 * </pre>
 */
public class ReflectUtils {
	public static int LOG_STATE;
	/**
	 * 默认的Log等级
	 */
	private static int logLevel = 2;

	/**
	 * 获取类所有注册的成员变量
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @return clazz所有注册的变量数组
	 */
	public static List<Field> getAllFields(Class<?> clazz) {
		// A null class gives null, not an empty list; callers here that loop over the result throw
		// inside their try and end up returning null.
		if (null == clazz) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "请传入合法类名");
			return null;
		}
		List<Field> fieldList = new ArrayList<Field>();
		// Superclass fields are added before this class's own, so for C extends B the list is
		// Object's, then B's, then C's fields; private superclass fields are included, interfaces
		// are not, and a shadowed name appears once per declaring class.
		Class<?> superCls = clazz.getSuperclass();
		if (null != superCls)
			fieldList.addAll(getAllFields(superCls));
		Collections.addAll(fieldList, clazz.getDeclaredFields());
		return fieldList;
	}

	/**
	 * 获取类所有注册的成员函数
	 * 
	 * @param clazz
	 *            待获取方法的类
	 * @return clazz所有注册的方法数组
	 */
	public static List<Method> getAllMethod(Class<?> clazz) {
		if (null == clazz) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "请传入合法类名");
			return null;
		}
		List<Method> methodList = new ArrayList<Method>();
		// Same superclass-first order as getAllFields; a method overridden in a subclass appears
		// once for each class that declares it.
		Class<?> superCls = clazz.getSuperclass();
		if (null != superCls)
			methodList.addAll(getAllMethod(superCls));
		Collections.addAll(methodList, clazz.getDeclaredMethods());
		return methodList;
	}

	/**
	 * 获取类所有注册的构造函数
	 * 
	 * @param clazz
	 *            待获取构造函数的类
	 * @return clazz所有注册的方法数组
	 */
	public static List<Constructor> getAllConstructor(Class<?> clazz) {
		if (null == clazz) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "请传入合法类名");
			return null;
		}
		List<Constructor> constructorList = new ArrayList<Constructor>();
		// Superclass constructors are included even though they cannot build an instance of clazz;
		// getAllMyConstructor returns only clazz's own.
		Class<?> superCls = clazz.getSuperclass();
		if (null != superCls)
			constructorList.addAll(getAllConstructor(superCls));
		Collections.addAll(constructorList, clazz.getDeclaredConstructors());
		return constructorList;
	}

	/**
	 * 获取类所有本类注册的构造函数
	 * 
	 * @param clazz
	 *            待获取构造函数的类
	 * @return clazz所有注册的方法数组
	 */
	public static List<Constructor> getAllMyConstructor(Class<?> clazz) {
		if (null == clazz) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "请传入合法类名");
			return null;
		}
		// No recursion here, only constructors declared directly on clazz.
		ArrayList<Constructor> constructorList = new ArrayList<Constructor>();
		Collections.addAll(constructorList, clazz.getDeclaredConstructors());
		return constructorList;

	}

	/**
	 * 获取类中注册的变量名字段名字
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param value
	 *            待查找的变量对应的值
	 * @return 没有找到返回null否则返回变量名
	 */
	public static String getStaticIntegerFieldNameByValue(Class<?> clazz,
			int value) {
		// A null regex means every field name is accepted.
		return getStaticIntegerFieldNameByValue(clazz, value, null);
	}

	/**
	 * 获取类中注册的变量名字段名字
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param value
	 *            待查找的变量对应的值
	 * @param regex
	 *            符合的类型,不填则全部弄符合
	 * @return 没有找到返回null否则返回变量名
	 */
	public static String getStaticIntegerFieldNameByValue(Class<?> clazz,
			int value, String regex) {
		ArrayList<String> results = getStaticIntegerFieldNameByValue(clazz,
				value, regex, true);
		// Asks for the first match only and turns an empty list or an error result into null.
		return null != results && results.size() > 0 ? results.get(0) : null;
	}

	/**
	 * 获取类中注册的变量名字段名字
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param value
	 *            待查找的变量对应的值
	 * @param regex
	 *            符合的类型,不填则全部弄符合
	 * @param isStopOnFindOne
	 *            是否找到一个就中断
	 * @return 出错返回null否则返回变量名列表
	 */
	public static ArrayList<String> getStaticIntegerFieldNameByValue(
			Class<?> clazz, int value, String regex, boolean isStopOnFindOne) {
		// If clazz is null this list is null, the for-each throws inside the try, and the outer
		// catch leads to a null return.
		List<Field> fields = getAllFields(clazz);
		try {
			ArrayList<String> fieldNames = new ArrayList<String>();
			for (Field field : fields) {
				Integer id;
				try {
					field.setAccessible(true);
					// getInt(null) succeeds only for static fields of int or a type that widens to
					// int (byte, short, char); instance fields throw NullPointerException and
					// long, float or object fields throw IllegalArgumentException, and both cases
					// are skipped.
					id = field.getInt(null);
				} catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.logStated(logLevel, "ReflectUtils",
								"field.getInt failed, not int, Exception: " + e);
					continue;
				}
				if (id != value) {
					if (LibDebug.isLogOn)
						LogUtils.logStated(logLevel, "ReflectUtils",
								"getStaticIntegerFieldNameByValue(clazz, value, regex, wantOnlyOne)",
								"value mismatch");
					continue;
				}
				if (null != regex) {
					// The pattern is compiled for every field whose value matches, and find()
					// accepts a match anywhere in the name, so regex ID matches MY_ID_X; an
					// invalid regex throws into the outer catch and the method returns null.
					Pattern p = Pattern.compile(regex);
					Matcher m1 = p.matcher(field.getName());
					if (!m1.find()) {
						if (LibDebug.isLogOn)
							LogUtils.logStated(logLevel, "ReflectUtils",
									"getStaticIntegerFieldNameByValue(clazz, value, regex, wantOnlyOne)",
									"regex mismatch");
						continue;
					}
				}
				fieldNames.add(field.getName());
				if (isStopOnFindOne) {
					break;
				}
			}
			// Returns an empty list, not null, when no field matches.
			return fieldNames;

		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"getStaticIntegerFieldNameByValue failed, Exception: "
								+ e);
		}
		// Reached only after the outer catch, so errors give null while a search with no match
		// gives an empty list.
		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils",
					"没有找到对应的域，返回null，类名："
							+ (clazz == null ? "null" : clazz.getName()));

		return null;
	}

	/**
	 * 获取类中的成员变量值
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param name
	 *            待查找的变量名
	 * @return 返回变量值
	 */
	public static Integer getStaticIntegerFieldValueByName(Class<?> clazz,
			String name) {
		if (null == clazz || null == name) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"没有找到对应的域，clazz == null || name == null");
			return null;
		}
		List<Field> fields = getAllFields(clazz);
		try {
			for (Field field : fields) {
				// The first name match in list order wins, so a same-named superclass field is
				// returned before the subclass one.
				if (!name.equals(field.getName()))
					continue;
				field.setAccessible(true);
				// An instance field or one not convertible to int throws here, which ends in the
				// catch and a null result.
				return field.getInt(null);
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(
						logLevel,
						"ReflectUtils",
						"getStaticIntegerFieldValueByName failed, Exception: "
								+ e);
		}
		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils",
					"没有找到对应的域，返回null，类名："
							+ (clazz == null ? "null" : clazz.getName())
							+ "Field名：" + name);
		return null;
	}

	/**
	 * 获取类中值为value的String变量的名字
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param value
	 *            待查找的变量对应的值
	 * @return 没有找到返回null否则返回变量名
	 */
	public static String getStaticStringFieldNameByValue(Class<?> clazz,
			String value) {
		// A null clazz or a null value both end in null: the first through the caught loop error,
		// the second because equals(null) is false.
		List<Field> fields = getAllFields(clazz);
		try {
			for (Field field : fields) {
				String str;
				try {
					field.setAccessible(true);
					Object tmp = field.get(null);
					// The thrown exception is caught just below, so non-String fields and static
					// fields holding null are skipped, not fatal.
					if (!(tmp instanceof String))
						throw new Exception("object is not instanceof String");
					str = (String) tmp;
				} catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.logStated(logLevel, "ReflectUtils",
								"field.get failed, not String, Exception: " + e);
					continue;
				}
				if (str.equals(value)) {
					return field.getName();
				}
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"getStaticStringFieldNameByValue failed, Exception: "
								+ e);
		}
		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils",
					"没有找到对应的域，返回null，类名："
							+ (clazz == null ? "null" : clazz.getName()));
		return null;
	}

	/**
	 * 获取类中的成员变量值
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param name
	 *            待查找的变量名
	 * @return 返回变量值
	 */
	public static String getStaticStringFieldValueByName(Class<?> clazz,
			String name) {
		if (null == clazz || null == name) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"没有找到对应的域，clazz == null || name == null");
			return null;
		}
		List<Field> fields = getAllFields(clazz);
		try {
			for (Field field : fields) {
				if (!name.equals(field.getName()))
					continue;
				field.setAccessible(true);
				// A field that does not hold a String throws ClassCastException, caught below,
				// giving null.
				return (String) field.get(null);
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"getStaticStringFieldValueByName failed, Exception: "
								+ e);
		}
		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils",
					"没有找到对应的域，返回null，类名："
							+ (clazz == null ? "null" : clazz.getName())
							+ "Field名：" + name);
		return null;
	}

	/**
	 * 获取类中变量名符合regex的所有成员变量值
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param regex
	 *            变量名需符合的正则
	 * @return 返回变量值列表
	 */
	public static List<String> getStaticStringFieldsValueByRex(Class<?> clazz,
			String regex) {
		if (null == clazz || null == regex) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"没有找到对应的域，clazz == null || name == null");
			return null;
		}
		List<String> values = new ArrayList<String>();
		List<Field> fields = getAllFields(clazz);
		try {
			for (Field field : fields) {
				String fileName = field.getName();
				// matches() needs the whole name to fit, so KEY_.* matches KEY_A but not MY_KEY_A,
				// unlike the find() used for int fields.
				if (!fileName.matches(regex))
					continue;
				field.setAccessible(true);
				// A matching instance field or non-String value throws, which stops the loop;
				// values gathered so far are still returned.
				values.add((String) field.get(null));
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils",
						"getStaticStringFieldValueByName failed, Exception: "
								+ e);
		}
		// This log runs on every call, whether or not anything was found.
		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils",
					"没有找到对应的域，返回null，类名："
							+ (clazz == null ? "null" : clazz.getName())
							+ "Field名：" + regex);
		// Never null once the argument check has passed; an empty list means nothing matched.
		return values;
	}

	/**
	 * 获取类中的成员变量值
	 * 
	 * @param clazz
	 *            待获取变量的类
	 * @param fieldName
	 *            待查找的变量名
	 * @return 返回变量值
	 */
	@SuppressWarnings("rawtypes")
	public static String getStringFromJava(Context resources, Class<?> clazz,
			String fieldName) {
		List fieldList = ReflectUtils.getAllFields(clazz);
		for (int i = 0; i < fieldList.size(); i++) {
			if (((Field) fieldList.get(i)).getName().toString()
					.equals(fieldName)) {
				String str = null;
				try {
					// The Class object is passed as the receiver, which only works for static
					// fields; without setAccessible, fields this class cannot reach throw, and
					// both cases give null.
					str = (String) ((Field) fieldList.get(i)).get(clazz);
				} catch (Exception e) {
					str = null;
				}
				return str;
			}
		}
		return null;
	}

	/**
	 * A new Result has isSuccess false and object null, which is what every failed read or invoke
	 * returns.
	 */
	public static class Result {
		public boolean isSuccess;
		public Object object;
	}

	public static Result getField(Object object, String clazzName,
			String fieldName) {
		Result result = new Result();
		try {
			Class<?> clazz = Class.forName(clazzName);
			// getDeclaredField finds only fields declared directly on that class, not inherited
			// ones; object may be null for a static field.
			Field f = clazz.getDeclaredField(fieldName);
			f.setAccessible(true);
			result.object = f.get(object);
			result.isSuccess = true;
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "object:" + object
						+ ", clazzName:" + clazzName + ", fieldName"
						+ fieldName);
		}
		return result;
	}

	public static Result getField(Object object, String clazzName,
			String fieldName, Class<?> fieldClass) {
		Result result = new Result();
		try {
			Class<?> clazz = Class.forName(clazzName);
			@SuppressWarnings("rawtypes")
			Class clz = fieldClass;
			Field[] fs = clazz.getDeclaredFields();
			for (Field f : fs) {
				if (!fieldName.equals(f.getName())) {
					continue;
				}

				Class<?> filedClz = f.getType();
				// The declared type must equal fieldClass by name, so an int field needs
				// int.class, not Integer.class, and a supertype never matches; a null fieldClass
				// throws into the catch.
				if (!clz.getName().equals(filedClz.getName())) {
					continue;
				}
				f.setAccessible(true);
				result.object = f.get(object);
				result.isSuccess = true;
				return result;
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
		}

		if (LibDebug.isLogOn)
			LogUtils.logStated(logLevel, "ReflectUtils", "object:" + object
					+ ", clazzName:" + clazzName + ", fieldName" + fieldName
					+ ", fieldType" + fieldClass);
		return result;
	}

	public static Result getField(Object object, String clazzName1,
			String fieldName1, String clazzName2, String fieldName2,
			Class<?> fieldClass) {
		// Tries by name alone first and falls back to the second class with a type check only when
		// the first read fails.
		Result result1 = getField(object, clazzName1, fieldName1);
		if (null != result1 && result1.isSuccess) {
			return result1;
		}

		Result result2 = getField(object, clazzName2, fieldName2, fieldClass);
		if (null != result2 && result2.isSuccess) {
			return result2;
		}
		// The second Result is returned whether or not it succeeded.
		return result2;
	}

	public static boolean setField(Object object, String clazzName,
			String fieldName, Object fieldValue) {
		try {
			Class<?> clazz = Class.forName(clazzName);
			return setField(object, clazz, fieldName, fieldValue);
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
		}
		return false;
	}

	public static boolean setField(Object object, Class<?> clazz,
			String fieldName, Object fieldValue) {
		try {
			// Only fields declared directly on clazz are found; Field.set unwraps a wrapper value
			// for a primitive field and throws on a type mismatch, which gives false.
			Field f = clazz.getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(object, fieldValue);
			return true;
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
		}
		return false;
	}

	public static boolean setField(Object object, String clazzName,
			String fieldName, Class<?> fieldClass,
			Object fieldValue) {
		Class<?> clazz;
		try {
			clazz = Class.forName(clazzName);
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
			return false;
		}

		return setField(object, clazz, fieldName, fieldClass, fieldValue);
	}

	public static boolean setField(Object object, Class<?> clazz,
			String fieldName, Class<?> fieldClass,
			Object fieldValue) {
		try {
			Class<?> clz = fieldClass;
			Field[] fs = clazz.getDeclaredFields();
			for (Field f : fs) {
				if (!fieldName.equals(f.getName())) {
					continue;
				}

				Class<?> filedClz = f.getType();
				// Same exact type-name match as the typed getField.
				if (!clz.getName().equals(filedClz.getName())) {
					continue;
				}
				f.setAccessible(true);
				f.set(object, fieldValue);
				return true;
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "Exception: " + e);
		}
		return false;
	}

	public static boolean setField(Object object, String clazzName1,
			String fieldName1, String clazzName2, String fieldName2,
			Class<?> fieldClass, Object fieldValue) {
		// Sets the first field by name alone, and only if that fails, the second field by name and
		// type.
		if (setField(object, clazzName1, fieldName1, fieldValue)) {
			return true;
		}
		if (setField(object, clazzName2, fieldName2, fieldClass, fieldValue)) {
			return true;
		}
		return false;
	}

	public static boolean setField(Object object, Class<?> clazz1,
			String fieldName1, Class<?> clazz2, String fieldName2,
			Class<?> fieldClass, Object fieldValue) {
		// Same fallback as above, with Class objects in place of class names.
		if (setField(object, clazz1, fieldName1, fieldValue)) {
			return true;
		}
		if (setField(object, clazz2, fieldName2, fieldClass, fieldValue)) {
			return true;
		}
		return false;
	}

	public static Result invokeMethod(Object object, String clazzName,
			String methodName, Class[] paramClz, Object[] args) {

		// A null returnType accepts any return type.
		return invokeMethod(object, clazzName, methodName, paramClz, args, null);
	}

	public static Result invokeMethod(Object object, String clazzName,
			String methodName, Class[] paramClz, Object[] args, Class<?> returnType) {
		Class<?> clazz;
		Result result = new Result();
		try {
			clazz = Class.forName(clazzName);

			Method m = findDeclaredMethod(clazz, methodName, paramClz, args,
					returnType);
			// When no method matches, nothing is invoked and the Result stays unsuccessful without
			// any exception.
			if (null != m) {
				m.setAccessible(true);
				// An exception thrown by the called method arrives wrapped in
				// InvocationTargetException and is caught, so the Result stays unsuccessful.
				result.object = m.invoke(object, args);
				result.isSuccess = true;
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.logStated(logLevel, "ReflectUtils", "cn = "
						+ clazzName + ", mn = " + methodName + ", Exception: "
						+ e);
		}
		return result;
	}

	private static Method findDeclaredMethod(Class<?> clazz, String name,
			Class<?>[] paramClz, Object[] paramObjects, Class<?> returnType) {
		// Searches clazz's own declared methods, then each superclass in turn, returning the first
		// match; interfaces are not searched.
		for (Method method : clazz.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				Class<?>[] argTypes = method.getParameterTypes();
				// A method with parameters needs a non-null paramClz of the same length, while a
				// method with none matches only a null or empty paramClz.
				if (null != argTypes && argTypes.length != 0) {
					if (null == paramClz)
						continue;
					if (paramClz.length != argTypes.length)
						continue;
					boolean paraEqual = true;
					for (int i = 0; i < argTypes.length; i++) {
						// Types are compared by exact name, so there is no boxing or subtype
						// matching: a String parameter does not match Object.class.
						if (!argTypes[i].getName().equals(
								paramClz[i].getName()))
							paraEqual = false;
					}

					if (!paraEqual)
						continue;
				} else if (!(null == paramClz || paramClz.length == 0)) {
					continue;
				}

				// Comparing return types lets two methods with the same name and parameters but
				// different return types, as bridge methods can have, be told apart.
				if (null == returnType
						|| returnType.getName().equals(
								method.getReturnType().getName()))
					return method;
			}
		}

		Class<?> superClazz = clazz.getSuperclass();
		if (null != superClazz) {
			return findDeclaredMethod(superClazz, name, paramClz, paramObjects,
					returnType);
		}
		return null;
	}

	public static Result invokeMethod(Object object, String clazzName,
			String methodName, String colazzName, String comethodName,
			Class[] paramClazz, Object[] args) {

		return invokeMethod(object, clazzName, methodName, colazzName,
				comethodName, paramClazz, args, null);
	}

	public static Result invokeMethod(Object object, String clazzName,
			String methodName, String colazzName, String comethodName,
			Class[] paramClazz, Object[] args, Class<?> returnType) {
		// This first attempt ignores returnType, which is applied only to the fallback call below.
		Result result1 = invokeMethod(object, clazzName, methodName,
				paramClazz, args);
		if (null != result1 && result1.isSuccess)
			return result1;
		Result result2 = invokeMethod(object, colazzName, comethodName,
				paramClazz, args, returnType);

		if (null != result2 && result2.isSuccess)
			return result2;
		// The second Result is returned whether or not it succeeded.
		return result2;
	}

	/**
	 * 用途：判断className是否有methodName这个方法
	 * 
	 * @param className
	 * @param methodName
	 * @param parameterTypes
	 */
	public static boolean isClassHasMethod(String className,
			String methodName, Class<?>... parameterTypes) {
		try {
			// getDeclaredMethod throws instead of returning null when the method is missing, so
			// false comes from the catch; inherited methods do not count.
			return (Class.forName(className).getDeclaredMethod(methodName,
					parameterTypes) != null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 用途：判断是否存在参数类型为parameterTypes的一个构造函数.
	 * 
	 * @param className
	 * @param parameterTypes
	 */
	public static boolean isClassHasConstructor(String className,
			Class<?>... parameterTypes) {
		try {
			// Only constructors declared on that class count; a missing class or constructor
			// throws and gives false.
			return (Class.forName(className).getDeclaredConstructor(
					parameterTypes) != null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 用途：实例化一个对象.
	 * 
	 * @param className
	 */
	public static Object newInstance(String className) {
		try {
			// Needs a no-argument constructor that is accessible; any exception it throws also
			// gives null.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用途：实例化一个对象.
	 * 
	 * @param cls
	 */
	public static Object newInstance(Class<?> cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用途：实例化一个对象.
	 * 
	 * @param cls
	 */
	public static Object newInstance(Class<?> cls, Class<?>[] types,
			Object[] paramObjs) {
		try {
			// getConstructor finds only public constructors with exactly these parameter types, so
			// a class can pass isClassHasConstructor and still give null here.
			return cls.getConstructor(types).newInstance(paramObjs);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用途：实例化一个对象.
	 * 
	 * @param clazz
	 */
	public static Object newInstance(String clazz, Class<?>[] types,
			Object[] paramObjs) {
		try {
			// Same lookup as the Class overload, after loading the class by name; a missing class
			// gives null.
			return Class.forName(clazz).getConstructor(types)
					.newInstance(paramObjs);
		} catch (Exception e) {
			return null;
		}
	}
}
