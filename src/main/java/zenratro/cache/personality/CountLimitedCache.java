/*
 * Wraps another cache, keeps the number of entries near mCountLimit by evicting the oldest puts
 * first, and reports each eviction to the trim listener. For a persistent inner cache, put times
 * are stored in a ShareCache named after this wrapper, so the order survives restarts. Otherwise
 * an in-memory list keeps keys in put order, and a repeated put moves the key to the end. put
 * requests a trim before it records the new key, so the count that trim sees excludes that key.
 */
package zenratro.cache.personality;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import zenratro.cache.Cache;
import zenratro.cache.mem.MemeryCache;
import zenratro.cache.sharepreference.ShareCache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class CountLimitedCache<V> extends LimitedCache<V>
{

	protected final ShareCache mPutTimeCache;
	protected final List<String> mKs;
	protected final int mCountLimit;

	public CountLimitedCache(Context context, Cache<V> cache, int countLimit)
	{
		this.mCache = cache;
		this.mCountLimit = countLimit;
		// getName reads mCache, so mCache must be assigned before this point.
		if (isPersistentCache())
		{
			mPutTimeCache = new ShareCache(context, getName());
			mKs = null;
		} else
		{
			mKs = Collections.synchronizedList(new ArrayList<String>());
			mPutTimeCache = null;
		}
	}

	public CountLimitedCache(Context context, int countLimit)
	{
		this(context, new MemeryCache<V>(), countLimit);
	}

	/**
	 * Orders keys by their stored put time, so a TreeMap using it iterates from the oldest put.
	 * Every compared key must have a time in the map.
	 */
	private class MapValueComparator implements Comparator
	{

		private Map<String, Long> putTimes;

		public int compareKeys(final String key1, final String key2)
		{
			return putTimes.get(key1).compareTo(putTimes.get(key2));
		}

		@Override
		public int compare(Object key1, Object key2)
		{
			return compareKeys((String) key1, (String) key2);
		}

		public MapValueComparator(Map<String, Long> m)
		{
			this.putTimes = m;
		}
	}

	@Override
	public long put(String key, V value)
	{
		// Trim runs before this key is counted. With a limit of 3 and three keys listed, a fourth
		// put leaves four keys until the next put trims one.
		requestTrim();
		if (isPersistentCache())
		{
			mPutTimeCache.put(key, System.currentTimeMillis());
		} else
		{
			synchronized (mKs)
			{
				mKs.remove(key);
				mKs.add(key);
			}
		}
		return mCache.put(key, value);
	}

	@Override
	public V get(String key)
	{
		return mCache.get(key);
	}

	@Override
	public long remove(String key)
	{
		if (isPersistentCache())
		{
			mPutTimeCache.remove(key);
		} else
		{
			mKs.remove(key);
		}
		return mCache.remove(key);
	}

	@Override
	public void clear()
	{
		if (isPersistentCache())
		{
			mPutTimeCache.clear();
		} else
		{
			mKs.clear();
		}
		mCache.clear();
	}

	@Override
	protected void trim()
	{
		if (isPersistentCache())
		{
			Map<String, ?> map = mPutTimeCache.getAll();
			if (map == null)
			{
				if (LibDebug.isLogOn)
				{
					LogUtils.log("CountLimitedCache", "trim()", "map == null");
				}
				return;
			}
			if (LibDebug.isLogOn)
			{
				LogUtils.log("CountLimitedCache", "trim()", "map.size() / mCountLimit: " + map.size() + "/"
						+ mCountLimit);
			}
			// Example: with a limit of 3 and 3 stored times, entries are evicted from the oldest
			// until 2 remain, so the put that follows brings the count back to 3.
			if (map.size() < mCountLimit)
			{
				return;
			}
			MapValueComparator bvc = new MapValueComparator((Map<String, Long>) map);
			TreeMap<String, Long> sorted_map = new TreeMap<String, Long>(bvc);
			sorted_map.putAll((Map<? extends String, ? extends Long>) map);
			String deleteKey;
			V deleteValue;
			Iterator<Map.Entry<String, Long>> it = sorted_map.entrySet().iterator();
			// Removing through the iterator shrinks sorted_map, and that is what ends the loop.
			while (it.hasNext() && sorted_map.size() >= mCountLimit)
			{
				deleteKey = it.next().getKey();
				deleteValue = mCache.get(deleteKey);
				mCache.remove(deleteKey);
				mPutTimeCache.remove(deleteKey);
				it.remove();
				if (mOnTrimListener != null)
				{
					mOnTrimListener.onTrim(deleteKey, deleteValue);
				}
				if (LibDebug.isLogOn)
				{
					LogUtils.log("CountLimitedCache", "trim()", "溢出：" + deleteKey);
				}
			}
		} else
		{
			String deleteKey;
			V deleteValue;
			// Example: with a limit of 3 and keys [a, b, c, d], only a is evicted, leaving room
			// for the key being put.
			while (mKs.size() > mCountLimit)
			{
				deleteKey = mKs.get(0);
				// The value is read before removal so the listener receives it. It may be null if
				// the inner cache no longer holds it.
				deleteValue = mCache.get(deleteKey);
				mCache.remove(deleteKey);
				mKs.remove(deleteKey);
				if (mOnTrimListener != null)
				{
					mOnTrimListener.onTrim(deleteKey, deleteValue);
				}
				if (LibDebug.isLogOn)
				{
					LogUtils.log("CountLimitedCache", "trim()", "溢出：" + deleteKey);
				}
			}
		}
	}

	@Override
	public String getName()
	{
		return mCache.getName() + "CL";
	}

}
