/*
 * Caches values through WeakReference, so a value can be reclaimed once nothing else holds it
 * strongly, and queues each reference to mRecycled.
 */
package zenratro.cache.mem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakCache<V> extends ReferenceCache<V>
{

	@Override
	protected Reference<V> createReference(V v)
	{		
		Reference<V> ref = new WeakReference<V>(v, mRecycled);
		return ref;
	}

	@Override
	public String getName()
	{
		return "WeakCache" + hashCode();
	}

}
