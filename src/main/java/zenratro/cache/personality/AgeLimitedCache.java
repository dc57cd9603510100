/*
 * Wraps another cache and treats an entry as expired once more than mAgeLimit milliseconds have
 * passed since its last put. Expiry is found only on get. There the key moves to mDeadKeys, and
 * requestTrim later removes it from the wrapped cache, either at once or on the trim executor.
 */
package zenratro.cache.personality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenratro.cache.Cache;
import zenratro.cache.mem.MemeryCache;

public class AgeLimitedCache<V> extends LimitedCache<V>
{

	protected final Map<String, Long> mBirthTimes;
	protected final long mAgeLimit;
	protected List<String> mDeadKeys;

	public AgeLimitedCache(Cache<V> cache, long ageLimit)
	{
		mBirthTimes = Collections.synchronizedMap(new HashMap<String, Long>());
		mDeadKeys = Collections.synchronizedList(new ArrayList<String>());
		mCache = cache;
		mAgeLimit = ageLimit;
	}

	public AgeLimitedCache(long ageLimit)
	{
		this(new MemeryCache<V>(), ageLimit);
	}

	@Override
	public long put(String key, V value)
	{
		mBirthTimes.put(key, System.currentTimeMillis());
		return mCache.put(key, value);
	}

	@Override
	public V get(String key)
	{
		Long loadingDate = mBirthTimes.get(key);
		// Example: with a limit of 1000 and a put at time 5000, a get at 6001 returns null and
		// queues the key, while a get at 6000 still reads through.
		if (loadingDate != null && System.currentTimeMillis() - loadingDate > mAgeLimit)
		{
			mDeadKeys.add(key);
			mBirthTimes.remove(key);
			requestTrim();
			return null;
		}
		// Keys never put through this wrapper, or already expired, return null even when the
		// wrapped cache still holds them.
		if (mBirthTimes.containsKey(key))
		{
			return mCache.get(key);
		}
		return null;
	}

	@Override
	public long remove(String key)
	{
		mBirthTimes.remove(key);
		return mCache.remove(key);
	}

	@Override
	public void clear()
	{
		mBirthTimes.clear();
		mCache.clear();
	}

	@Override
	protected void trim()
	{
		String deadKey;
		synchronized (mDeadKeys)
		{
			Iterator<String> it = mDeadKeys.iterator();
			while (it.hasNext())
			{
				deadKey = it.next();
				mCache.remove(deadKey);
				it.remove();
			}
		}
	}

	@Override
	public String getName()
	{
		return mCache.getName() + "AL";
	}
}
