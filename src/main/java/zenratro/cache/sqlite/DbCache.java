/*
 * Wraps a SQLiteOpenHelper around a fixed set of DbTable definitions and runs inserts, updates,
 * queries and deletes described by DbValue objects. onCreate runs each table's buildStatement, and
 * onUpgrade hands off to a pluggable listener. Each operation locks on openHelper, opens the
 * database if it is closed, runs its statement, then closes it again unless lazyCloseMode is set.
 * In lazy mode the caller must call open() beforehand, or put, update, get and remove return -1.
 * Query rows are rebuilt as copies of the condition DbValue, with each column decoded by the Java
 * type its table declares.
 */
package zenratro.cache.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class DbCache {
	
    private String name;
	private DbTable[] tables;
	private SQLiteDatabase database;
	private SQLiteOpenHelper openHelper;
	
	/**
	 * When false, each operation opens and closes the database itself; when true, the connection
	 * stays open between calls and the caller manages it with open() and close().
	 */
	private boolean lazyCloseMode=false;
	
	/**
	 * Callback interface for upgrading database.
	 */
	public interface OnUpgradeListener {
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
	/**
	 * invoked when the database needs to be upgraded.
	 */
	private  OnUpgradeListener  upgradeListener;
	
	public DbCache(Context context, String name, DbTable[] tables, int version){
		this(context, name, tables, version,null);
		// The listener is installed after delegation because this cannot be passed as an argument
		// inside a this(...) call.
		setOnUpgradeListener(new UpgradeRecreateListener(this));
	}
	
	public DbCache(Context context, String name, DbTable[] tables, final int version,OnUpgradeListener upgradeListener){
	    this.name = name;
	    this.tables = tables;
		this.upgradeListener=upgradeListener;
		// The anonymous helper reads upgradeListener and tables through DbCache.this when each
		// callback runs, so a listener set later still applies if it is set before the database is
		// first opened.
		this.openHelper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onUpgrade(SQLiteDatabase db,
					int oldVersion, int newVersion) {
				if(DbCache.this.upgradeListener!=null){
				    DbCache.this.upgradeListener.onUpgrade(db, oldVersion, newVersion);
				}
			}
			
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file is first created; tables added to the array
				// afterwards are not created by this path.
				for(DbTable table: DbCache.this.tables){
					db.execSQL(table.buildStatement());
				}
			}
		};
	}
	
	public void setOnUpgradeListener(OnUpgradeListener upgradeListener){
		this.upgradeListener=upgradeListener;
	}
	
	
	
	/**
	 * Gets a database instance for read and write operation.
	 * Access is synchronized on the open helper to avoid concurrency problem.
	 */
	public void open(){
		synchronized (openHelper){
			// getWritableDatabase may trigger onCreate or onUpgrade the first time it opens the
			// file.
			database = openHelper.getWritableDatabase();
		}
	}
	
	/**
	 * As example usage show, when a database usage lifecycle context is triggered at the start of an activity lifecycle method:
	 * 
	 * <pre>
	 * DbCache cache = ...;
	 * ...
	 * @Override
	 * protected void onResume(){
	 *	 // opens the database for read and write operation			
	 *	 cache.open();
	 *    ...
	 * }
	 * 
	 * 
	 * public void putUser(DbValue user){
	 *	cache.put(user);
	 * }
	 * 
	 * ...
	 * 
	 * @Override
	 * protected void onPause(){
	 *   ...
	 *   // closes the database connection 
	 *   // to avoid query on a closed database situation
	 *   cache.close();
	 * }
	 *</pre>
	 *@see #lazyCloseMode
	 */
	public void close(){
		synchronized(openHelper){
			// isClosed() checks for this null, and openHelper.close() releases the connection.
			this.database = null;
			openHelper.close();
		}
	}

	/**
	 * the default case {@link #lazyCloseMode}==false
	 * <p>{@link #lazyCloseMode} Defines whether the database connections are closed in each of
	 *  the method or at the scope specified by the usage context. 
	 *  Each operation on the database needs an open and a close operation pair.
	 */
	public void setLazyCloseMode( boolean lazyCloseMode){
		synchronized(openHelper){
			this.lazyCloseMode = lazyCloseMode;
		}
	}
	
	/**
	 * tell whether the database is opened or closed.
	 * @return result
	 */
	public boolean isClosed(){
		synchronized(openHelper){
			return database==null;
		}
	}
	

	public long put(DbValue dbValue){
	    return put(dbValue, null);
	}

	/**
	 * @deprecated object param is NOT in use.
	 * @param dbValue
	 * @param object
	 * @return
	 */
	@Deprecated
	public long put(DbValue dbValue,Object object){
		// Returns -1 for a null value, for a closed database in lazy mode, or when replace reports
		// failure, and 1 otherwise; the row id from replace is not returned.
		if(dbValue==null)
			return -1;
		synchronized(openHelper){
			if(isClosed()){
				if(this.lazyCloseMode){
				    return -1;
				}else{
					open();
				}
			}
			int result = 1;
			// replace inserts the row, or, when a unique or primary key value already exists,
			// deletes the old row and inserts this one.
			long id= database.replace(dbValue.getName(), null, dbValue.toContentValues());
			if(id < 0){
                if (LibDebug.isLogOn)
                    LogUtils.loge(DbCache.class.getSimpleName(), "put(dbValue, object)", "failed");
				result = -1;
			}else{
			    if (LibDebug.isLogOn)
			        LogUtils.log(DbCache.class.getSimpleName(), "put(dbValue, object)", "success");
			}
			
			// In non-lazy mode the connection is closed after a failed write as well, so the next
			// call reopens it.
			if(!this.lazyCloseMode){
				close();
			}
			return result;
		}
	}
	
	/**
	 * dbValue's entries become the SET columns through toContentValues, and the condition's
	 * non-null entries become the WHERE clause through toFilter; returns 1 or -1, not the number
	 * of rows changed.
	 */
	public long update(DbValue dbValue,DbValue condition){
		if(dbValue==null)
			return -1;
		synchronized(openHelper){
			if(isClosed()){
				if(this.lazyCloseMode){
				    return -1;
				}else{
					open();
				}
			}
			int result = 1;
			DbValue.DbFilter dbFilter=condition.toFilter();
			if(database.update(dbValue.getName(),dbValue.toContentValues(),dbFilter.selection,dbFilter.selectionArgs)<0){
                if (LibDebug.isLogOn)
                    LogUtils.loge(DbCache.class.getSimpleName(), "put(dbValue, object)", "failed");
				result = -1;
			}else{
			    if (LibDebug.isLogOn)
			        LogUtils.log(DbCache.class.getSimpleName(), "put(dbValue, object)", "success");
			}
			
			if(!this.lazyCloseMode){
				close();
			}
			return result;
		}
	}


	/**
	 * Returns a List of DbValue rows, or null when the query matches no row.
	 */
	public Object get( DbValue condition){
		if(condition==null)
			return -1;
		synchronized(openHelper){
			if(this.isClosed()){
                if(this.lazyCloseMode){
                    return -1;
                }else{
                    this.open();
                }
			}
			DbValue.DbFilter dbFilter=condition.toFilter();	
			// The projection comes from the condition's null-valued keys, where a null array means
			// all columns, and the WHERE clause comes from its non-null keys.
			Cursor cursor = database.query(condition.getName(),dbFilter.columns, dbFilter.selection, 
					dbFilter.selectionArgs, dbFilter.groupby, dbFilter.having, dbFilter.orderby);
			
			List<DbValue> result =null;
			// count caps the rows read. With count 3 the loop condition decrements it to 2, 1 and
			// then 0, and stops after the third row; a count of 0 or less reads every row.
			int count=dbFilter.count;
			if(cursor!=null&&cursor.moveToFirst()){ 
				int columnCount = cursor.getColumnCount();
				String[] columns = cursor.getColumnNames();
				DbTable table=findTable(condition.getName());
				result = new ArrayList<DbValue>();
				
				do{
					// Each row starts as a copy of the condition, so it keeps the table name and
					// any condition keys the query did not return, while returned columns
					// overwrite them.
					DbValue value = new DbValue(condition);
					for(int i = 0; i<columnCount; i++){
						String key = columns[i];
						// table.get(key) supplies the declared Java type that readCursor uses to
						// choose a Cursor getter; the table is found by the condition's name.
						value.put(key, this.readCursor(cursor, cursor.getColumnIndex(key), table.get(key)));	
					}
					result.add(value);
				}while((dbFilter.count<=0 ||(--count)>0)&&cursor.moveToNext());
			}	
			if(cursor != null){
				cursor.close();
			}
			if(!this.lazyCloseMode){
                this.close();
            }
            return result;
        }
    }
	
	public DbTable[] getTables(){
	    return this.tables;
	}
	
	/**
	 * Linear search by exact name; returns null for a null or unknown name.
	 */
	private DbTable findTable(String tname){
	    if(tname==null)
	        return null;
	    for(DbTable table:this.tables){
	        if(tname.equals(table.getName()))
	            return table;
	    }
	    return null;
	}

	/**
	 * Tests types in the same order as DbTable.typeName so each column is read back the way it was
	 * declared; String matches the CharSequence branch before the Serializable one, other
	 * Serializable types are deserialized from a blob and cast to the declared class, and a
	 * failure or unmatched type yields null.
	 */
	@SuppressWarnings("unchecked")
	private Object  readCursor(Cursor cursor, int columnIndex, Class<?> columnClass){
            if (CharSequence.class.isAssignableFrom(columnClass)){
                return cursor.getString(columnIndex);
            }else if ( Integer.class.equals(columnClass) || int.class.equals(columnClass) ){
                return cursor.getInt(columnIndex);
            }else if ( Float.class.equals(columnClass) || float.class.equals(columnClass) ){
                return  cursor.getFloat(columnIndex);
            }else if ( Long.class.equals(columnClass) || long.class.equals(columnClass)){
                return  cursor.getLong(columnIndex);
            }else if (byte[].class.equals(columnClass) ){
                return cursor.getBlob(columnIndex);
            }else if (Double.class.equals(columnClass) || double.class.equals(columnClass) ){
                return  cursor.getDouble(columnIndex);
            }else if (Short.class.equals(columnClass) || short.class.equals(columnClass) ){
                return  cursor.getShort(columnIndex);
            }else if (Serializable.class.isAssignableFrom(columnClass)){
                ObjectInputStream objIn = null; 
                try {               
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(cursor.getBlob(columnIndex));
                    objIn = new ObjectInputStream(byteIn); 
                    return  columnClass.cast(objIn.readObject());
                }catch (Exception e) {
                    if (LibDebug.isLogOn)
                          LogUtils.log(DbCache.class.getSimpleName(),"readCursor(cursor, columnIndex, columnClass)",
                                  "Exception: " + e);
                } finally {
                    if (objIn != null) {
                        try {
                            objIn.close();
                        } catch (IOException e) {
                            if (LibDebug.isLogOn)
                                  LogUtils.log(DbCache.class.getSimpleName(), "readCursor(cursor, columnIndex, columnClass)",
                                          "IOException: " + e);
                        }
                    }
                }
            }
	    return null;
	}
	
	/**
	 * Returns the number of rows deleted; a condition with no non-null values gives a null
	 * selection, and SQLite then deletes every row in the table.
	 */
	public long remove( DbValue condition){
		if(condition==null)
			return -1;
		synchronized(openHelper){
			if(isClosed()){
				if(this.lazyCloseMode){
				    return -1;
				}else{
					this.open();
				}
			}
			DbValue.DbFilter dbFilter=condition.toFilter();
			int result= database.delete(condition.getName(), dbFilter.selection, dbFilter.selectionArgs);
		    
			if(!this.lazyCloseMode){
				this.close();
			}
			
			return result;
		}
	}

	
	/**
	 * Deletes all rows from every configured table but keeps the tables themselves.
	 */
	public void clear(){
		synchronized(openHelper){
			if(this.isClosed()&&!this.lazyCloseMode){
				this.open();
			}	
			for(DbTable table:this.tables){
				database.delete(table.getName(), null, null);
			}
			if(!this.lazyCloseMode){
                this.close();
            }
        }	
	}
	
    public String getName() {
        return this.name;
    }
	
	public boolean isHighSpeedCache(){
		return false;
	}
	
	public boolean isPersistentCache(){
		return true;
	}


}
