package zenratro.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * <pre>
 * ClassName     TimeUtils
 * Description   处理时间相关的工具类
 * </pre>
 */
public class TimeUtils {

	/**
	 * = System.currentTimeMillis()
	 */
	public static long currentTimeInMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * @return current date as yyyyMMdd
	 */
	public static int getDate() {
		// Yields a single int in the default time zone, e.g. 14 May 2013 gives 20130514.
		int time = Integer.parseInt(new SimpleDateFormat("yyyyMMdd" ,
				Locale.getDefault()).format(new Date()));
		return time;
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return year
	 */
	public static int getYear(long time) {
		return formatTimeField(time, "yyyy");
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return month
	 */
	public static int getMonth(long time) {
		return formatTimeField(time, "MM");
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return day
	 */
	public static int getDay(long time) {
		return formatTimeField(time, "dd");
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return hour
	 */
	public static int getHour(long time) {
		return formatTimeField(time, "HH");
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return minute
	 */
	public static int getMinute(long time) {
		return formatTimeField(time, "mm");
	}

	/**
	 * @param time
	 *            long time = System.currentTimeMillis()
	 * @return second
	 */
	public static int getSecond(long time) {
		return formatTimeField(time, "ss");
	}

	/**
	 * 按pattern格式化time，并把结果转为int
	 */
	private static int formatTimeField(long time, String pattern) {
		// parseInt drops leading zeros, so "05" from pattern MM becomes 5. Every field uses the
		// device's default time zone.
		int minute = Integer.parseInt(new SimpleDateFormat(pattern,
				Locale.getDefault()).format(new Date(time)));
		return minute;
	}

	/**
	 * 
	 * @param timeStr
	 *            形如2012-12-01
	 * @return Calendar 麻烦检查null
	 */
	public static Calendar parseTimeStr(String timeStr) {

		if (TextUtils.isEmpty(timeStr))
			return null;
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			// Fields not given in timeStr keep these zero values rather than the current time.
			c.set(0, 0, 0,0,0,0);
			// Parts map by position to year, month, day, hour, minute, second; a seventh part or a
			// non-numeric part throws and the method returns null.
			String[] parts = timeStr.split("-");
			int[] idx = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
					Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
			if (parts != null && parts.length > 0) {
				for (int i = 0; i < parts.length; i++) {
					c.set(idx[i], Integer.parseInt(parts[i]) - (idx[i] == Calendar.MONTH ? 1 : 0));
				}
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.loge("TimeUtils", "timeStr = " + timeStr);
				LogUtils.loge("TimeUtils", "parseTimeStr Exception: " + e);
			}
			c = null;
		}

		return c;
	}

	/**
	 * 
	 * @return eg 2013-05-14 20:58:28
	 */
	public static String getCurrentTime() {
		return parseTime(System.currentTimeMillis());
	}

	/**
	 * 
	 * @param time
	 * @return eg 2013-05-14 20:58:28
	 */
	public static String parseTime(long time) {
		try {
			SimpleDateFormat sb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			return sb.format(new Date(time));
		} catch (Exception e) {

			if (LibDebug.isLogOn)
				LogUtils.log("TimeUtils", "parseTime(time)", "Exception: " + e);
		}
		return null;

	}

	/**
	 * 
	 * @param date
	 *            yyyy-MM-dd
	 * @return isToday
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isToday(String date) {
		if (date == null)
			return false;
		Date d = new Date(System.currentTimeMillis());
		// Exact text match against today in the default zone, so "2013-5-14" never counts as
		// today, only "2013-05-14".
		if (date.equals(new SimpleDateFormat("yyyy-MM-dd").format(d)))
			return true;
		else
			return false;
	}
}
