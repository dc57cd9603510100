/*
 * Holds values through references made by the subclass's createReference, so the garbage collector
 * may reclaim values while their keys stay mapped. Each reference is registered with mRecycled.
 * put and get first call clean, which drains that queue and uses the reverse map mHolderMap to
 * drop the key of each reclaimed value. The int counters track puts and lookup outcomes (hit, no
 * entry, value reclaimed), and clear resets them.
 */
package zenratro.cache.mem;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import zenratro.cache.Cache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public abstract class ReferenceCache<V> implements Cache<V>
{
	protected Map<String, Reference<V>> mReferenceMap;
	protected ReferenceQueue<V> mRecycled;
	/**
	 * Reverse index from reference to key, needed because the queue hands back only the reference.
	 */
	protected Map<Reference<V>, String> mHolderMap;
	protected AtomicLong mSize = new AtomicLong(0);
	protected AtomicInteger mRecycledCount = new AtomicInteger(0);
	protected int mReachCount;
	protected int mReachSuccessCount;
	protected int mReachBadCount;
	protected int mReachLostCount;
	protected int mPutCount;

	public ReferenceCache(Map<String, Reference<V>> map)
	{
		mReferenceMap = map;
		mRecycled = new ReferenceQueue<V>();
		mHolderMap = Collections.synchronizedMap(new HashMap<Reference<V>, String>());
		resetInfo();
	}

	public ReferenceCache()
	{
		this(Collections.synchronizedMap((new HashMap<String, Reference<V>>())));
	}

	/**
	 * Implementations must register the reference with mRecycled, or clean never learns that its
	 * value was reclaimed.
	 */
	protected abstract Reference<V> createReference(V v);

	@Override
	public long put(String key, V v)
	{
		mPutCount++;
		// Draining first keeps the map from filling with keys whose values are already gone.
		clean();
		Reference<V> value = createReference(v);
		mReferenceMap.put(key, value);
		mHolderMap.put(value, key);
		if (LibDebug.isLogOn)
		{
			LogUtils.log("ReferenceCache", "put(key, value)", "put key = " + key);
			info();
		}
		return 0;
	}

	@Override
	public V get(String key)
	{
		mReachCount++;
		V v = null;
		clean();
		Reference<V> r = mReferenceMap.get(key);
		if (r == null)
		{
			mReachBadCount++;
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("ReferenceCache", "get", "failed: no reference for key: " + key);
			}
		} else
		{
			// A reference found here can still yield null when its value was reclaimed but has not
			// yet been queued or cleaned.
			v = r.get();
			if (v == null)
			{
				mReachLostCount++;
				if (LibDebug.isLogOn)
				{
					LogUtils.logw("ReferenceCache", "get", "failed: value recycled");
				}
			} else
			{
				mReachSuccessCount++;
			}
		}
		if (LibDebug.isLogOn)
		{
			info();
		}
		return v;
	}

	@Override
	public long remove(String key)
	{
		Reference<V> r = mReferenceMap.remove(key);
		if (r == null)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.logw("ReferenceCache", "remove(key)", "failed: no reference for key: " + key);
			}
		} else
		{
			V value = r.get();
			if (value == null)
			{
				mRecycledCount.incrementAndGet();
				if (LibDebug.isLogOn)
				{
					LogUtils.log("ReferenceCache", "remove(key)", "value recycled");
				}
			} else
			{
				mHolderMap.remove(r);
				if (LibDebug.isLogOn)
				{
					info();
				}
			}
		}
		return 0;
	}

	@Override
	public void clear()
	{
		if (LibDebug.isLogOn)
		{
			LogUtils.logi("ReferenceCache", "clear()");
		}
		mReferenceMap.clear();
		resetInfo();
	}

	public void clean()
	{
		while (true)
		{
			Reference<? extends V> o = mRecycled.poll();
			if (o == null)
			{
				break;
			}
			// Example: if the value under "a" is reclaimed, its reference arrives here, mHolderMap
			// maps it back to "a", and that entry leaves mReferenceMap.
			String c = mHolderMap.remove(o);
			mReferenceMap.remove(c);
			mRecycledCount.incrementAndGet();
			if (LibDebug.isLogOn)
			{
				LogUtils.logi("ReferenceCache", "clean()", c + " recycled");

			}
		}
	}

	protected void resetInfo()
	{
		mPutCount = 0;
		mReachCount = 0;
		mReachSuccessCount = 0;
		mReachBadCount = 0;
		mReachLostCount = 0;
		mRecycledCount.set(0);
		mSize.set(0);
		mHolderMap.clear();
	}

	protected void info()
	{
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
