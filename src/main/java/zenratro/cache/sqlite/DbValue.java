/*
 * Holds one row's column values, or a query condition, keyed by column name and tagged with a
 * table name plus optional group-by, having, order-by and row-count settings. toContentValues
 * converts the values for insert and update, writing any other Serializable as bytes. toFilter
 * splits the entries into requested columns, which are the null values, and an AND-joined equality
 * WHERE clause built from the non-null values.
 */
package zenratro.cache.sqlite;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class DbValue extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
    private static final String TAG = "DbValue";
	private String mName;
	private String groupby;
	private String having;
	private String orderby;
	/**
	 * Row limit copied into DbFilter.count; the default 0 means no limit in DbCache.get.
	 */
	private int mCount;
	
	/**
	 * Plain holder whose fields match the arguments of SQLiteDatabase.query; a field left null
	 * means no projection or no WHERE clause.
	 */
	public static class DbFilter{
		public String[] columns;
		public String selection;
		public String[] selectionArgs;
		public String groupby;
		public String having;
		public String orderby;
		public int count;
	}
	
	public DbValue(String name) {
		this.mName = name;
	}
	
	/**
	 * Copies only the name and entries; group-by, having, order-by and count are not carried over.
	 */
	public DbValue(DbValue value) {
	    this.mName = value.getName();
	    this.putAll(value);
	}
	
	public String getName() {
		return mName;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
	public int getCount() {
		return mCount;
	}

	public String getGroupby() {
		return groupby;
	}

	public void setGroupby(String groupby) {
		this.groupby = groupby;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	/**
	 * The type checks mirror DbTable.typeName. A null or unsupported value throws
	 * IllegalArgumentException, and a Serializable that fails to serialize is logged and left out
	 * of the result.
	 */
	public ContentValues toContentValues() {
	    ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> entry : this.entrySet()) {
			Object object = entry.getValue();
			if (object instanceof CharSequence) {
				values.put(entry.getKey(), ((CharSequence) entry.getValue())
						.toString());
			} else if (object instanceof Integer) {
				values.put(entry.getKey(), (Integer) entry.getValue());
			} else if (object instanceof Float) {
				values.put(entry.getKey(), (Float) entry.getValue());
			} else if (object instanceof Long) {
				values.put(entry.getKey(), (Long) entry.getValue());
			} else if (object instanceof byte[]) {
				values.put(entry.getKey(), (byte[]) entry.getValue());
			} else if (object instanceof Double) {
				values.put(entry.getKey(), (Double) entry.getValue());
			} else if (object instanceof Short) {
				values.put(entry.getKey(), (Short) entry.getValue());
			} else if (object instanceof Serializable){
				ObjectOutputStream out = null;
		            try {
				        
		                ByteArrayOutputStream byteOut = new ByteArrayOutputStream(); 
		                out = new ObjectOutputStream(byteOut); 
		                out.writeObject(object);
		                // flush pushes the buffered object data into byteOut before its bytes are
		                // read.
		                out.flush();
		                values.put(entry.getKey(), byteOut.toByteArray());
		            }catch (IOException e) {
		                if (LibDebug.isLogOn)
		                    LogUtils.log(TAG, "toContentValues()", "IOException e: " + e);
		            } finally {
		                if (out != null) {
		                    try {
		                        out.close();
		                    } catch (IOException e) {
		                        if (LibDebug.isLogOn)
		                            LogUtils.log(TAG, "toContentValues()", "IOException e1: " + e);
		                    }
		                }
		            } 
			}else {
				throw new IllegalArgumentException("unsupported value type: "+ object);
			}
		}
		
		return values;
	}
	
	/**
	 * With entries name="bob", age=30 and email=null, this gives columns ["email"], selection
	 * "name=? and age=?" and args ["bob", "30"], with the clauses in HashMap iteration order.
	 */
	public DbFilter toFilter(){
		 DbFilter h=new DbFilter();
		 h.count=mCount;
		 h.groupby=this.groupby;
		 h.having=this.having;
		 h.orderby=this.orderby;
		 
		 List<String> cols = new ArrayList<String>();
		 boolean first=true;
		 
		 StringBuilder selection= new StringBuilder();
		 List<String> args= new ArrayList<String>();
		 for(Map.Entry<String, Object> entry: this.entrySet()){
		        String key = entry.getKey();
		        Object value= entry.getValue();
				if(value==null){
					cols.add(key);
				}else{
				    if(first){
						first = false;
						selection.append(key);
						selection.append("=?");
					}else{
						selection.append(" and ");
						selection.append(key);
						selection.append("=?");
					}
					// The value is converted by string concatenation, so 30 becomes "30" and is
					// bound as text.
					args.add(""+value);
				}
			}
		 // columns stays null when no key has a null value, which query treats as all columns.
		 if(cols.size()>0){
			 h.columns=cols.toArray(new String[cols.size()]);
		 }
		 
		 // With no non-null entry, selection and selectionArgs stay null, which matches every row.
		 if(args.size()>0){
			 h.selection=selection.toString();
			 h.selectionArgs=args.toArray(new String[args.size()]);
		 }
		 return h;
	}
};
