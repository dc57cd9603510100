/*
 * Count-limited cache built on a ShareCache, holding its own typed reference so callers can reach
 * ShareCache-only reads such as whole-store and type-directed lookups. Each extra method forwards
 * straight to that ShareCache rather than through the superclass's put and get.
 */
package zenratro.cache.sharepreference;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

import zenratro.cache.personality.CountLimitedCache;
import zenratro.utils.Object2Json;

public class LimitedShareCache extends CountLimitedCache<Object> {
	private ShareCache shareCache;

	/**
	 * The same ShareCache goes to the superclass and is kept here, so limited and direct calls act
	 * on one store.
	 */
	public LimitedShareCache(Context context, ShareCache shareCache, int maxSize) {
		super(context, shareCache, maxSize);
		this.shareCache = shareCache;
	}

	public Map<String, ?> getAll() {
		return shareCache.getAll();
	}

	public Map<String, Serializable> getAllAsSerializable() {
		return shareCache.getAllAsSerializable();
	}

	public Map<String, Object2Json.JsonCell> getAllAsJsonCell(Object2Json.JsonCell jsonCell) {
		return shareCache.getAllAsJsonCell(jsonCell);
	}

	/**
	 * Writes through shareCache directly, so this put does not pass through the superclass's put.
	 */
	public long putNull(String key, Class<?> clazz) {
		return shareCache.putNull(key, clazz);
	}

	public Object get(String key, Object defaultValue) {
		return shareCache.get(key, defaultValue);
	}

	public Object get(String key, Class<?> clazz) {
		return shareCache.get(key, clazz);
	}

	public Object getSp(String key, Object defaultValue) {
		return shareCache.get(key, defaultValue);
	}

	public Object getSp(String key, Class<?> clazz) {
		return shareCache.getSp(key, clazz);
	}
}
