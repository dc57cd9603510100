/*
 * Base for wrappers that bound another cache and decide how trim runs. requestTrim calls trim
 * directly when the wrapped cache reports itself high speed. Otherwise it submits trimTask to an
 * executor. That executor is created on first need with one thread and an unbounded queue, and its
 * thread exits after 60 idle seconds.
 */
package zenratro.cache.personality;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import zenratro.cache.Cache;

public abstract class LimitedCache<V> implements Cache<V>
{
	public interface OnTrimListener<V>
	{
		public void onTrim(String trimKey, V trimValue);
	}

	protected Cache<V> mCache;
	protected OnTrimListener<V> mOnTrimListener;

	/**
	 * call is synchronized on the task, so trims submitted to a custom executor with several
	 * threads still run one at a time.
	 */
	private final Callable<Void> trimTask = new Callable<Void>()
	{
		@Override
		@SuppressWarnings("synthetic-access")
		public synchronized Void call()
		{
			trim();
			return null;
		}
	};

	private ThreadPoolExecutor trimExecutor;

	/**
	 * Replaces the executor used by later slow-cache trims, including one created earlier by
	 * default.
	 */
	public void setTrimExecutor(ThreadPoolExecutor executor)
	{
		trimExecutor = executor;
	}

	public void requestTrim()
	{
		if (isHighSpeedCache())
		{
			trim();
		} else
		{
			if (trimExecutor == null)
			{
				trimExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			}
			trimExecutor.submit(trimTask);
		}
	}

	public boolean isHighSpeedCache()
	{
		return mCache.isHighSpeedCache();
	}

	public boolean isPersistentCache()
	{
		return mCache.isPersistentCache();
	}

	protected abstract void trim();

	public OnTrimListener<V> getOnTrimListener()
	{
		return mOnTrimListener;
	}

	public void setOnTrimListener(OnTrimListener<V> onTrimListener)
	{
		mOnTrimListener = onTrimListener;
	}
}
