/*
 * Size-limited cache that evicts by put order. put moves the key to the tail of mQueue before the
 * parent counts its size, and each doTrim removes the head from the wrapped cache.
 */
package zenratro.cache.personality;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenratro.cache.Cache;

/**
 * First-in-first-out cache
 */
public class FIFOLimitedCache<V> extends SizeLimitedCache<V>
{
	protected final List<String> mQueue;

	public FIFOLimitedCache(Cache<V> cache, int sizeLimit)
	{
		super(cache, sizeLimit);
		mQueue = Collections.synchronizedList(new LinkedList<String>());
	}

	public FIFOLimitedCache(int sizeLimit)
	{
		super(sizeLimit);
		mQueue = Collections.synchronizedList(new LinkedList<String>());
	}

	@Override
	public long put(String key, V value)
	{
		synchronized (mQueue)
		{
			mQueue.remove(key);
			mQueue.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public long remove(String key)
	{
		mQueue.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear()
	{
		mQueue.clear();
		super.clear();
	}

	@Override
	protected long doTrim()
	{
		// The head is the earliest put. Putting a key again moves it to the tail.
		String key = mQueue.remove(0);
		// The returned size is what SizeLimitedCache.trimToSize subtracts from mSize.
		return mCache.remove(key);
	}

	@Override
	public String getName()
	{
		return mCache.getName() + "FIFO";
	}

}
