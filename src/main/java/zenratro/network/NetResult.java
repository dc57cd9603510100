/*
 * Holds a response body string together with its header fields.
 */
package zenratro.network;

import java.util.List;
import java.util.Map;

public class NetResult {
	public String mData;
	public Map<String, List<String>> mHeaderFields;
}
