/*
 * Keeps a per-key read counter beside the size-limited cache so that trimming evicts the
 * least-read entry. put resets a key's count to zero, get raises it only for keys already counted,
 * and remove and clear drop counts along with the data. doTrim scans the counts for the lowest one
 * and removes that key from both the counts and the wrapped cache.
 */
package zenratro.cache.personality;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import zenratro.cache.Cache;

/**
 * SizeLimitedCache的子类，增加使用次数统计功能，
 * 在超出限制容量时，清除使用次数最少的数据
 */
public class UsingFreqLimitedCache<V> extends SizeLimitedCache<V> {
	/**
	 * Counts are kept apart from the stored values and hold one entry per key that has been put
	 * and not yet removed or trimmed.
	 */
	protected Map<String, Integer> mUsingCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

	public UsingFreqLimitedCache(long maxSize) {
		super(maxSize);
	}

	public UsingFreqLimitedCache(Cache<V> cache, long maxSize) {
		super(cache, maxSize);
	}

	/**
	 * 加入缓存
	 */
	@Override
	public long put(String key, V value) {
		// Re-putting an existing key also resets its count to zero, so a refreshed entry becomes a
		// candidate for eviction again.
		mUsingCounts.put(key, 0);
		return super.put(key, value);
	}

	@Override
	public V get(String key) {
		// 更新使用次数
		Integer count = mUsingCounts.get(key);
		// Keys that were never put through this class have no count and are not tracked by get.
		if (count != null)
			mUsingCounts.put(key, count + 1);
		return super.get(key);
	}

	@Override
	public long remove(String key) {
		mUsingCounts.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		mUsingCounts.clear();
		super.clear();
	}

	/**
	 * 从缓存中删除使用次数最少的key
	 */
	@Override
	protected long doTrim() {
		String minUsingKey = null;
		// The scan and the removal of the chosen key run under one lock on the map, as iterating a
		// Collections.synchronizedMap view requires.
		synchronized (mUsingCounts) {
			int minUsingValue = Integer.MAX_VALUE;
			Set<Map.Entry<String, Integer>> entries = mUsingCounts.entrySet();
			for (Map.Entry<String, Integer> entry : entries) {
				int using = entry.getValue();
				// Strict less-than keeps the first entry met on ties: with counts a=2, b=0, c=0,
				// whichever of b or c the HashMap yields first is evicted.
				if (using < minUsingValue) {
					minUsingValue = using;
					minUsingKey = entry.getKey();
				}
			}
			mUsingCounts.remove(minUsingKey);
		}
		return mCache.remove(minUsingKey);
	}

	@Override
	public String getName() {
		return mCache.getName() + "UFL";
	}
}
