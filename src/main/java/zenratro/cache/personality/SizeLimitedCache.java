/*
 * Keeps a running total mSize of the sizes the wrapped cache reports from put and remove, and
 * requests a trim when the total passes mSizeLimit. Trimming calls the subclass's doTrim
 * repeatedly and subtracts each returned size until the total is at or below the limit.
 */
package zenratro.cache.personality;

import zenratro.cache.Cache;
import zenratro.cache.mem.MemeryCache;

public abstract class SizeLimitedCache<V> extends LimitedCache<V>
{

	public interface Measure<V>
	{
		public long sizeOf(V t);
	}

	protected long mSizeLimit;
	protected Measure<V> mMeasure;
	protected long mSize;

	public SizeLimitedCache(Cache<V> cache, long sizeLimit)
	{
		mCache = cache;
		mSizeLimit = sizeLimit;
	}

	public SizeLimitedCache(long sizeLimit)
	{
		this(new MemeryCache<V>(), sizeLimit);
	}

	public void setMeasure(Measure<V> measure)
	{
		mMeasure = measure;
	}

	@Override
	public long put(String key, V value)
	{
		long increment = mCache.put(key, value);
		boolean overLimit;
		synchronized (this)
		{
			mSize += increment;
			// Example: with a limit of 100, a total of 95 and a put reporting 10, mSize becomes
			// 105 and a trim is requested.
			overLimit = mSize > mSizeLimit;
		}
		if (overLimit)
		{
			requestTrim();
		}
		return increment;
	}

	@Override
	public V get(String key)
	{
		return mCache.get(key);
	}

	@Override
	public long remove(String key)
	{
		long decrement = mCache.remove(key);
		synchronized (this)
		{
			mSize -= decrement;
		}
		return decrement;
	}

	@Override
	public void clear()
	{
		mCache.clear();
		synchronized (this)
		{
			mSize = 0;
		}
	}

	/**
	 * Gives per-value sizes to subclasses such as LargestLimitedCache. Null counts as 0, and
	 * without a Measure every value counts as 1.
	 */
	protected long sizeOf(V v)
	{
		if (v == null)
		{
			return 0;
		}
		if (mMeasure == null)
		{
			return 1;
		}
		return mMeasure.sizeOf(v);
	}

	protected abstract long doTrim();

	@Override
	protected void trim()
	{
		trimToSize(mSizeLimit);
	}

	protected synchronized void trimToSize(long sizeLimit)
	{
		long decrement;
		while (mSize > sizeLimit)
		{
			decrement = doTrim();
			// A negative result ends trimming at once, which can leave mSize above the limit.
			if (decrement < 0)
				break;
			mSize -= decrement;
		}
	}
}
