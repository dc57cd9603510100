/*
 * Produces random BigDecimal values for tests by building a decimal string from a random long.
 */
package zenratro.debug;

import java.math.BigDecimal;
import java.util.Random;

public class Blocker {
	private static int repeatCount = 1;

	public static BigDecimal getTestBigDecimal() {
		return createRandomDecimal(false, false);
	}

	/**
	 * @return 用于测试的随机生成的BigDecimal数值
	 */
	private static BigDecimal createRandomDecimal(boolean positive, boolean useInt) {
		String symbol = "";
		Random r = new Random();
		long randomLong = r.nextLong();
		if (randomLong < 0)
			randomLong = -randomLong;
		// When positive is false, the sign comes from the parity of the magnitude; when it is
		// true, no sign is written.
		String prefix = positive ? "" : (randomLong % 2 == 0 ? "+" : "-");
		StringBuilder builder = new StringBuilder(prefix);
		// With repeatCount 1 the digits appear once; larger counts repeat them, so 12 twice gives
		// 1212.
		for (int i = 0; i < repeatCount; ++i) {
			builder.append(randomLong);
		}
		if (useInt == false) {
			builder.append(".");
			// The fraction is 0 to 99 with no zero padding, so 5 yields ".5", not ".05".
			builder.append(r.nextInt(100));
		}

		symbol = builder.toString();
		return new BigDecimal(symbol);
	}

	public static BigDecimal getTestBigDecimalPositive() {
		return createRandomDecimal(true, false);
	}

	/**
	 * @return 用于测试的Positive BigInteger
	 */
	public static BigDecimal getTestBigInteger() {
		// Returns a BigDecimal with no fractional part.
		return createRandomDecimal(true, true);
	}
}
