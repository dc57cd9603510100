/*
 * Maps string keys to values stored in one named SharedPreferences file, and keeps a synchronized
 * in-memory map that holds one SPBean per key so later calls on that key reuse the same bean. put,
 * commit, putNull, get and getSp each look the key up, create and register an SPBean built from
 * spName, key and mode on first use, and hand the actual read or write to it along with the stored
 * Context. The getAll family skips the beans and reads the whole preferences file directly,
 * converting each stored string on request. clear() first empties the bean map and then wipes the
 * file.
 */
package zenratro.cache.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import zenratro.cache.Cache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.Object2Json;
import zenratro.utils.ObjectUtils;

public class ShareCache implements Cache<Object>{
	
	private Context context;
	/**
	 * Access mode passed to getSharedPreferences and to every SPBean; the two-argument constructor
	 * sets it to MODE_PRIVATE.
	 */
	private int mode;

	private String spName;
	/**
	 * Each single map call is synchronized, but iterating the entry set must hold the map's own
	 * lock, as clearMemery does.
	 */
	private Map<String,SPBean> spBeans=Collections.synchronizedMap(new HashMap<String, SPBean>());
	
	
    /**
     * Constructor. no extra params, use {@link Context#MODE_PRIVATE} as default.
     * 
     * @param context
     * @param spName
     */
	public ShareCache(Context context,String spName){
        this.context=context;
        this.spName=spName;
        this.mode=Context.MODE_PRIVATE;
    }
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param spName
	 * @param mode one of the possible mode operations, see {@link Context#MODE_PRIVATE},
	 * {@link Context#MODE_WORLD_READABLE}, {@link Context#MODE_WORLD_WRITEABLE},
	 * {@link Context#MODE_MULTI_PROCESS}, et al.
	 */
	public ShareCache(Context context,String spName, int mode){
	    this.context=context;
	    this.spName=spName;
	    this.mode=mode;
	}
	
	/**
	 * Returns 1 when the key had no bean yet and a new one was created, and 0 when an existing
	 * bean was reused; the write goes through SPBean.putObject in both cases, and its outcome does
	 * not affect the return value.
	 */
	@Override
	public long put(String key, Object obj) {
		if(spBeans.containsKey(key)){
			spBeans.get(key).putObject(context,obj);
		}else{
			// The bean is registered only after putObject returns, so a write that throws leaves
			// no entry for the key.
			SPBean bean=new SPBean(spName,key,mode);
			bean.putObject(context,obj);
			spBeans.put(key, bean);
			
			return 1;
		}
		return 0;
	}
	
	/**
	 * sync translation. make sure preference was saved
	 * 
	 * @param key
	 * @param obj
	 * @return
	 */
	public boolean commit(String key, Object obj){
	    SPBean bean = null;
        if (spBeans.containsKey(key)) {
            bean = spBeans.get(key);
        } else {
            bean = new SPBean(spName, key, mode);
            spBeans.put(key, bean);
        }
        // Unlike put, the bean is registered before the write, and the boolean from
        // SPBean.putObject is passed back to the caller.
        return bean.putObject(context, obj);
	}
	

	/**
	 * Same 1/0 return convention as put, but delegates to SPBean.putNull with the target class.
	 */
	public long putNull(String key, Class<?> cls){
	    if(spBeans.containsKey(key)){
            spBeans.get(key).putNull(context,cls);
        }else{
            SPBean bean=new SPBean(spName,key,mode);
            bean.putNull(context,cls);
            spBeans.put(key, bean);
            return 1;
        }
	    return 0;
	}
	
	/**
	 * Reads the whole file without touching the bean map; returns null when getSharedPreferences
	 * or getAll throws, so callers must handle null.
	 */
	public Map<String,?> getAll(){
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, mode);
            return sp.getAll();
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log(ShareCache.class.getSimpleName(), "getAll()", spName + " Exception: " + e);
        }
	    return null;
	}

    /**
     * Every stored value must be a String: each is cast and passed to
     * ObjectUtils.string2Serializable, and a non-String value throws ClassCastException, which is
     * caught below, so the call returns null instead of a partial map.
     */
    public Map<String, Serializable> getAllAsSerializable() {
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, mode);
            Map<String, ?> map = sp.getAll();
            // LinkedHashMap keeps the entries in the order the preferences map yielded them.
            Map<String, Serializable> res = new LinkedHashMap<String, Serializable>();
            
            Set<?> set = map.entrySet();
            Iterator<?> i = set.iterator();
            Entry<?, ?> temp = null;
            while (i.hasNext()) {
                temp = (Entry<?, ?>) i.next();
                res.put((String) temp.getKey(), ObjectUtils.string2Serializable((String) temp.getValue()));
            }
            return res;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log(ShareCache.class.getSimpleName(), "getAllAsSerializable()", spName + " Exception: " + e);
        }
        return null;
    }
    

    /**
     * jsonCell serves only as a converter: its toObject parses each stored String, and the result
     * is cast to JsonCell; returns null for a null jsonCell or when any entry fails to convert.
     */
    public Map<String, Object2Json.JsonCell> getAllAsJsonCell(Object2Json.JsonCell jsonCell) {
        if (jsonCell == null)
            return null;
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, mode);
            Map<String, ?> map = sp.getAll();
            Map<String, Object2Json.JsonCell> res = new LinkedHashMap<String,  Object2Json.JsonCell>();
            
            Set<?> set = map.entrySet();
            Iterator<?> i = set.iterator();
            Entry<?, ?> temp = null;
            while (i.hasNext()) {
                temp = (Entry<?, ?>) i.next();
                res.put((String) temp.getKey(), (Object2Json.JsonCell) jsonCell.toObject((String) temp.getValue()));
            }
            return res;
        } catch (Exception e) {
            if (LibDebug.isLogOn)
                LogUtils.log(ShareCache.class.getSimpleName(), "getAllAsJsonCell(jsonCell)", spName + " Exception: " + e);
        }
        return null;
    }
    
    /**
     * @deprecated see {@link #get(String, Class)}
     */
    @Deprecated
    @Override
	public Object get(String key) {
		// Consults only beans already in memory, so a key not yet used in this instance returns
		// null even if the file holds a value for it.
		if(spBeans.containsKey(key)){
			return spBeans.get(key).getObject();
		}
		return null;
	}
	
	public Object get(String key, Object defValue){
	    // On a miss, a bean is created, read with defValue as the fallback, and cached, so later
	    // reads of the key reuse it.
	    if (spBeans.containsKey(key)) {
            return spBeans.get(key).getObject(context, defValue);
        } else {
            SPBean bean = new SPBean(spName, key, mode);
            Object obj = bean.getObject(context, defValue);
            spBeans.put(key, bean);
            return obj;
        }
	}
	
	/**
	 * @param key
	 * @param cls
	 * @return
	 */
	public Object get(String key, Class<?>cls){
	    // Same lookup-or-create pattern as get(key, defValue), except that SPBean.getObject
	    // receives cls instead of a default value.
	    if(spBeans.containsKey(key)){
            return spBeans.get(key).getObject(context,cls);
        }else{
            SPBean bean=new SPBean(spName,key,mode);
            Object obj =bean.getObject(context,cls);
            spBeans.put(key, bean);
            return obj;
        }
	}
	
	/**
	 * force translate from SharePreference whatever bean cached in memory,
	 * make sure you know what you are doing
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public Object getSp(String key, Object defValue){
        // Bean lookup and caching match get; only the delegated getObjectSp call differs.
        if(spBeans.containsKey(key)){
            return spBeans.get(key).getObjectSp(context,defValue);
        }else{
            SPBean bean=new SPBean(spName,key,mode);
            Object obj =bean.getObjectSp(context,defValue);
            spBeans.put(key, bean);
            return obj;
        }
    }
	 /**
     * force translate from SharePreference whatever bean cached in memory,
     * make sure you know what you are doing
     * 
     * @param key
     * @param cls
     * @return
     */
    public Object getSp(String key, Class<?>cls){
        if(spBeans.containsKey(key)){
            return spBeans.get(key).getObjectSp(context,cls);
        }else{
            SPBean bean=new SPBean(spName,key,mode);
            Object obj =bean.getObjectSp(context,cls);
            spBeans.put(key, bean);
            return obj;
        }
    }
	
	
	/**
	 * Always returns 1. A key with a cached bean is cleared and dropped from the map; an unknown
	 * key still gets a throwaway SPBean so that its stored entry is cleared too.
	 */
	@Override
	public long remove(String key) {
	    if (LibDebug.isLogOn)
            LogUtils.log(ShareCache.class.getSimpleName(), "remove(key)", spName + " key = " + key);
		if(spBeans.containsKey(key)){
			spBeans.get(key).clear(context);
			spBeans.remove(key);
		}else{
			 new SPBean(spName,key,mode).clear(context);
		}
		return 1;
	}

	@Override
	public void clear() {
	    if (LibDebug.isLogOn)
	        LogUtils.log(ShareCache.class.getSimpleName(), "clear()", spName + " ");
		// Drops every cached bean first, then erases the preferences file.
		clearMemery();
		clearSp();
	}
	
	
    public void clearMemery() {
        if (LibDebug.isLogOn)
            LogUtils.log(ShareCache.class.getSimpleName(), "clearMemery()", spName + " ");
        // A synchronizedMap has to be locked by hand while its entry set is iterated, and removing
        // through the iterator avoids ConcurrentModificationException.
        synchronized (spBeans) {
        for (Iterator<Entry<String, SPBean>> iterator = spBeans.entrySet().iterator(); iterator
                .hasNext();) {
            SPBean sp = iterator.next().getValue();
            sp.clearMemery();
            iterator.remove();
        }
        }
    }
    
    public void clearSp(){
        if (LibDebug.isLogOn)
            LogUtils.log(ShareCache.class.getSimpleName(), "clearSp()", spName + " ");
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        // commit() writes synchronously and returns only after the file is updated.
        editor.commit();
    }
	
    /**
     * Counts entries in the file, not cached beans; a failed read, which makes getAll return null,
     * counts as 0.
     */
    public long size(){
        Map<String, ?> map=getAll();
        return map==null?0:map.size();
    }

    @Override
    public String getName() {
        return spName;
    }
	
	/**
	 * This cache reports itself as both high-speed and persistent.
	 */
	@Override
	public boolean isHighSpeedCache(){
		return true;
	}
	
	@Override
	public boolean isPersistentCache(){
		return true;
	}


}
