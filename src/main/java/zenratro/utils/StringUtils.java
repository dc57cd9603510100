/*
 * Static, stateless helpers; the string ones treat null as empty and the duration ones accept
 * negative input instead of throwing.
 */
package zenratro.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null-tolerant string helpers and formatters for sizes, durations and dates.
 */
public class StringUtils {

	/**
	 * null and "" are empty; whitespace is not.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A null string has length 0.
	 */
	public static int length(CharSequence str) {
		return str == null ? 0 : str.length();
	}

	/**
	 * Maps null to "" and returns any other string unchanged.
	 */
	public static String politeString(String str) {
		return str == null ? "" : str;
	}

	public static boolean startsWithIgnoreCase(String str, String prefix) {
		if (str == null || prefix == null) {
			return false;
		}
		// regionMatches is false when the prefix is longer than str, and an empty prefix matches
		// every non-null string.
		return str.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/**
	 * Today in the default time zone, as yyyy-MM-dd (the form TimeUtils.isToday compares).
	 */
	public static String currentDate() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the date follows
		// the device's default zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/**
	 * Whole seconds of ms as HH:mm:ss; the part below one second is dropped, e.g. 61999 gives
	 * 00:01:01. Negative values count as 0.
	 */
	public static String millisecond2Hms(long ms) {
		long seconds = Math.max(ms, 0) / 1000;
		// Hours are not wrapped at 24, e.g. 90000000 ms gives 25:00:00.
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		// Locale.US keeps the digits ASCII whatever the device language.
		return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
	}

	/**
	 * A duration in ms for logs: "850ms" below one second, "12.345s" below one minute, else
	 * "3m 05.120s".
	 */
	public static String formatDuration(long ms) {
		if (ms < 0) {
			// Negative durations are formatted by magnitude with a leading minus, e.g. -1500 gives
			// "-1.500s".
			return "-" + formatDuration(-ms);
		}
		if (ms < 1000) {
			return ms + "ms";
		}
		if (ms < 60 * 1000) {
			// %03d pads the millisecond part, e.g. 1005 gives 1.005s rather than 1.5s.
			return String.format(Locale.US, "%d.%03ds", ms / 1000, ms % 1000);
		}
		long minutes = ms / 60000;
		long rest = ms % 60000;
		return String.format(Locale.US, "%dm %02d.%03ds", minutes, rest / 1000, rest % 1000);
	}

	/**
	 * A byte count as the system shows file sizes (e.g. "1.23 MB"), with the exact count when
	 * there is no context.
	 */
	public static String formatBytes(Context context, long bytes) {
		if (context == null) {
			return bytes + " B";
		}
		return Formatter.formatFileSize(context, bytes);
	}
}
