/*
 * Describes one SQLite table as an insertion-ordered map from column name to Java type and turns
 * it into a CREATE TABLE IF NOT EXISTS statement. LinkedHashMap makes the column order follow
 * insertion order, and the first column added becomes the primary key.
 */
package zenratro.cache.sqlite;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DbTable extends LinkedHashMap<String, Class<?>> {

	private static final String TAG = "DbTable";	

	private static final long serialVersionUID = 1L;
	/**
	 * Each type constant begins with a space so it can be appended directly after the column name.
	 */
	private static final String TEXT_TYPE = " Text";
	private static final String INT_TYPE = " Integer";
	private static final String FLOAT_TYPE = " Float";
	private static final String LONG_TYPE = " Long";
	private static final String DOUBLE_TYPE = " Double";
	private static final String BYTES_TYPE=" Blob";
	private static final String SHORT_TYPE=" Short";
	private static final String COMMA_SEP = ",";
	private static final String PRIMARY_KEY = " PRIMARY KEY";
	private static final String IDENTITY = " IDENTITY(1, 1)";

	private String mName;

	public DbTable(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * For table user with id mapped to Integer and then name mapped to String, this builds "create
	 * table if not exists user(id Integer IDENTITY(1, 1) PRIMARY KEY,name Text)"; an empty map
	 * gives "create table if not exists user()".
	 */
	public String buildStatement() {
		Iterator<?> it = this.entrySet().iterator();
		boolean primary = true;
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(mName);
		sb.append("(");
		while (it.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
			sb.append((String) entry.getKey());// field name
			sb.append(typeName((Class<?>) entry.getValue()));
			// the first column becomes the primary key
			if (primary) {
				primary = false;
				if (isInteger((Class<?>) entry.getValue())) {
					sb.append(IDENTITY);
				}
				sb.append(PRIMARY_KEY);
			}
			if (it.hasNext()) {
				sb.append(COMMA_SEP);
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Throws IllegalArgumentException for any type outside the listed ones, so an unsupported
	 * column fails when the statement is built; other Serializable types are stored as Blob.
	 */
	private String typeName(Class<?> cls) {
		if (CharSequence.class.isAssignableFrom(cls)) {
			return TEXT_TYPE;
		}
		else if ( Integer.class.equals(cls) || int.class.equals(cls) ){
			return INT_TYPE;
		} else if ( Float.class.equals(cls) || float.class.equals(cls) ){
            return FLOAT_TYPE;
		} else if ( Long.class.equals(cls) || long.class.equals(cls)){
            return LONG_TYPE;
		} else if ( byte[].class.equals(cls)){
            return BYTES_TYPE;
		} else if ( Double.class.equals(cls) || double.class.equals(cls)){
            return DOUBLE_TYPE;
		} else if ( Short.class.equals(cls) || short.class.equals(cls)){
            return SHORT_TYPE;
		} else if (Serializable.class.isAssignableFrom(cls))
                return BYTES_TYPE;
		throw new IllegalArgumentException("unsupported type: " + cls);
	}

	/**
	 * Covers int, short and long and their wrappers; only a first column of one of these types
	 * gets IDENTITY.
	 */
	private boolean isInteger(Class<?> cls) {
		if ( Integer.class.equals(cls) || int.class.equals(cls)
				|| Short.class.equals(cls) || short.class.equals(cls)
						|| Long.class.equals(cls) || long.class.equals(cls)) {

			return true;
		}
		return false;
	}

}
