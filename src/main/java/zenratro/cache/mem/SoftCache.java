/*
 * Caches values through SoftReference, which the collector clears only under memory pressure, and
 * queues each reference to mRecycled for clean.
 */
package zenratro.cache.mem;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftCache<V> extends ReferenceCache<V>
{

	@Override
	protected Reference<V> createReference(V v)
	{
		Reference<V> ref = new SoftReference<V>(v, mRecycled);
		return ref;
	}

	@Override
	public String getName()
	{
		return "SoftCache" + hashCode();
	}

}
