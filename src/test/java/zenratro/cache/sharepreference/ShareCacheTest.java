/*
 * Tests ShareCache and SPBean over the "wallet" preferences file. A map and a JsonCell object
 * committed by one cache are returned from memory by that cache. A second cache, with nothing in
 * memory, must rebuild both from the file. Profile shows how a JsonCell is rebuilt through
 * toObject, and stored JSON that toObject cannot read gives null rather than a default.
 */
package zenratro.cache.sharepreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import zenratro.utils.Object2Json;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareCacheTest {

	/** A JsonCell as SPBean stores it: written by Object2Json, read back by toObject. */
	public static class Profile implements Object2Json.JsonCell {
		String name;
		int level;

		public Profile() {
		}

		Profile(String name, int level) {
			this.name = name;
			this.level = level;
		}

		@Override
		public Object toObject(String json) throws Exception {
			// getString turns a number into text, but getInt throws when "level" is missing, and
			// that exception is what the null case relies on.
			JSONObject o = new JSONObject(json);
			return new Profile(o.getString("name"), o.getInt("level"));
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void objectsCommittedAreReadBackFromTheFile() {
		ShareCache cache = new ShareCache(context, "wallet");
		HashMap<String, Long> balances = new HashMap<String, Long>();
		// This value needs a long, so the round trip must keep values as Long for the map
		// comparison to pass.
		balances.put("ETH", 1200000000000000000L);
		balances.put("BTC", 5000L);
		// Quotes inside the name check that the JSON is escaped on write.
		Profile profile = new Profile("alice \"a\"", 3);
		assertTrue(cache.commit("balances", balances));
		assertTrue(cache.commit("profile", profile));
		// The very same instance comes back, so the writing cache answered from memory.
		assertSame(profile, cache.get("profile", Profile.class));

		// a new cache has nothing in memory and reads the preferences file
		ShareCache fresh = new ShareCache(context, "wallet");
		// HashMap equality here holds only if the values are read back as Long.
		assertEquals(balances, fresh.get("balances", HashMap.class));
		Profile read = (Profile) fresh.get("profile", Profile.class);
		assertEquals("alice \"a\"", read.name);
		assertEquals(3, read.level);
	}

	@Test
	public void storedJsonThatDoesNotParseGivesNull() {
		// {"name":1} has no "level", so toObject throws and getJsonCell gives null.
		context.getSharedPreferences("wallet", Context.MODE_PRIVATE).edit().putString("profile", "{\"name\":1}").commit();
		SPBean bean = new SPBean("wallet", "profile");
		// The template passed in is not returned as a fallback when parsing fails.
		assertNull(bean.getJsonCell(context, new Profile("default", 0)));
		// with no template the stored text is not parsed
		assertNull(new SPBean("wallet", "profile").getJsonCell(context));
	}
}
