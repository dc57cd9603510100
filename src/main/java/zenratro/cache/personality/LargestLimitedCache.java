/*
 * Size-limited cache that evicts the entry with the largest measured size first. put records
 * sizeOf(value) in mSizes, using the parent's Measure, or 1 per value when none is set. doTrim
 * scans mSizes for the maximum.
 */
package zenratro.cache.personality;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenratro.cache.Cache;

/**
 * Limited cache that delete biggest object when limit exceeded.
 */
public class LargestLimitedCache<V> extends SizeLimitedCache<V>
{
	protected Map<String, Long> mSizes;

	public LargestLimitedCache(Cache<V> cache, int sizeLimit)
	{
		super(cache, sizeLimit);
		mSizes = Collections.synchronizedMap(new HashMap<String, Long>());
	}

	public LargestLimitedCache(int sizeLimit)
	{
		super(sizeLimit);
		mSizes = Collections.synchronizedMap(new HashMap<String, Long>());
	}

	@Override
	public long put(String key, V value)
	{
		mSizes.put(key, sizeOf(value));
		return super.put(key, value);
	}

	@Override
	public long remove(String key)
	{
		mSizes.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear()
	{
		mSizes.clear();
		super.clear();
	}

	@Override
	protected long doTrim()
	{
		String largestObject = null;
		// The scan and the removal share one lock, so no other thread can change mSizes between
		// finding the largest entry and dropping it.
		synchronized (mSizes)
		{
			long maxSize = -1;
			long size;
			for (Map.Entry<String, Long> entry : mSizes.entrySet())
			{
				size = entry.getValue();
				// The strict comparison keeps the first maximum met in iteration order when sizes
				// tie, for example two entries both of size 5.
				if (size > maxSize)
				{
					maxSize = size;
					largestObject = entry.getKey();
				}
			}
			mSizes.remove(largestObject);
		}
		return mCache.remove(largestObject);
	}

	@Override
	public String getName()
	{
		return mCache.getName() + "LL";
	}
}
