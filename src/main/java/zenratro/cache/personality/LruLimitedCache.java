/*
 * Size-limited cache that evicts the least recently used key. recentKeys lists keys from least to
 * most recent, put and successful gets move a key to the end, and doTrim removes the first. All
 * list access is synchronized on recentKeys because the ArrayList itself is unsynchronized.
 */
package zenratro.cache.personality;

import java.util.ArrayList;

import zenratro.cache.Cache;

public class LruLimitedCache<V> extends SizeLimitedCache<V>
{
	private ArrayList<String> recentKeys;

	public LruLimitedCache(Cache<V> cache, long limitSize)
	{
		super(cache, limitSize);
		recentKeys = new ArrayList<String>();
	}

	public LruLimitedCache(long limitSize)
	{
		super(limitSize);
		recentKeys = new ArrayList<String>();
	}

	@Override
	public long put(String key, V value)
	{
		touch(key);
		return super.put(key, value);
	}

	@Override
	public V get(String key)
	{
		// Get touches the key only when the wrapped cache returns a value for it.
		V value = super.get(key);
		if (value != null)
		{
			touch(key);
		}
		return value;
	}

	@Override
	public long remove(String key)
	{
		synchronized (recentKeys)
		{
			recentKeys.remove(key);
		}
		return super.remove(key);
	}

	@Override
	public void clear()
	{
		synchronized (recentKeys)
		{
			recentKeys.clear();
		}
		super.clear();
	}

	@Override
	protected long doTrim()
	{
		String key;
		synchronized (recentKeys)
		{
			// Example: after put a, put b, get a, the list is [b, a], so b is evicted first.
			key = recentKeys.remove(0);
		}
		return mCache.remove(key);
	}

	private void touch(String key)
	{
		synchronized (recentKeys)
		{
			recentKeys.remove(key);
			recentKeys.add(key);
		}
	}

	@Override
	public String getName()
	{
		return mCache.getName() + "LRU";
	}
}
