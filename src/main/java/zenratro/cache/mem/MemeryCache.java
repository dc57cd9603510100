/*
 * Keeps values in an in-memory Map, by default a synchronized HashMap, and forwards each Cache
 * call to that map.
 */
package zenratro.cache.mem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenratro.cache.Cache;

public class MemeryCache<V> implements Iterable<Map.Entry<String, V>>, Cache<V>
{
	protected Map<String, V> mMap;

	/**
	 * The given map is used as is, so thread safety then depends on the map passed in.
	 */
	public MemeryCache(Map<String, V> map)
	{
		mMap = map;
	}

	public MemeryCache()
	{
		mMap = Collections.synchronizedMap(new HashMap<String, V>());
	}

	/**
	 * Always reports 0 as the added size, and remove does the same, so size-counting wrappers see
	 * no growth from this cache.
	 */
	@Override
	public long put(String key, V v)
	{
		mMap.put(key, v);
		return 0;
	}

	@Override
	public V get(String key)
	{
		return mMap.get(key);
	}

	@Override
	public long remove(String key)
	{
		mMap.remove(key);
		return 0;
	}

	@Override
	public void clear()
	{
		mMap.clear();
	}

	@Override
	public Iterator<Map.Entry<String, V>> iterator()
	{
		return mMap.entrySet().iterator();
	}

	@Override
	public String getName()
	{
		return "MemeryCache" + hashCode();
	}

	public boolean isHighSpeedCache()
	{
		return true;
	}

	public boolean isPersistentCache()
	{
		return false;
	}

}
