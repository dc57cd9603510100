package zenratro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import zenratro.codec.binary.Base64;
import zenratro.codec.binary.Hex;
import zenratro.codec.binary.Nex;

public class ObjectUtilsCodecTest {

	private static final ArrayList<String> WORDS = new ArrayList<String>(Arrays.asList("钱包", "wallet", "\u0000"));

	@Test
	public void nexTextFromSerializable2StringReadsBack() {
		String text = ObjectUtils.serializable2String(WORDS);
		assertEquals(ObjectUtils.serializable2Bytes(WORDS).length, text.length());
		Serializable back = ObjectUtils.string2Serializable(text);
		assertEquals(WORDS, back);
		// a cut or foreign text is not an object: null, not an exception
		assertNull(ObjectUtils.string2Serializable(text.substring(0, text.length() / 2)));
		assertNull(ObjectUtils.string2Serializable("not nex!"));
	}

	@Test
	public void base64AndHexReadBackSerializedBytes() {
		byte[] bytes = ObjectUtils.serializable2Bytes(WORDS);
		assertArrayEquals(bytes, Base64.decode(Base64.encodeToString(bytes)));
		String hex = Hex.encodeHexString(bytes);
		assertEquals(hex, new Nex(16).encodeNexString(bytes));
		assertArrayEquals(bytes, Hex.decodeHexString(hex.toUpperCase()));
		assertEquals(WORDS, ObjectUtils.string2Serializable(new Nex(256).encodeNexString(Hex.decodeHexString(hex))));
	}

	@Test
	public void decodersRejectWhatTheirEncoderNeverWrites() {
		try {
			Hex.decodeHexString("abc");
			fail("odd length");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new Nex(16).decodeNexString("0g");
			fail("g is no base-16 digit");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new Nex(36).decodeNexString("zz"); // 35 * 36 + 35 > 255
			fail("not a byte");
		} catch (IllegalArgumentException expected) {
		}
		assertArrayEquals(new byte[] { (byte) 0xFF, 0 }, new Nex(2).decodeNexString("1111111100000000"));
	}
}
