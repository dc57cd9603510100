/*
 * Converts a cache value to bytes on a stream and back, as FileCache uses it.
 */
package zenratro.cache.disk;

import java.io.InputStream;
import java.io.OutputStream;

public interface RW<V>
{
	public long write(V value, OutputStream out);

	public V read(InputStream in);
}
