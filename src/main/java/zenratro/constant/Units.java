/*
 * Holds shared numeric constants: durations in milliseconds, byte sizes, and period markers taken
 * from the top of the long range.
 */
package zenratro.constant;

/**
 * 常用的一些数量相关的常量
 */
public class Units {
	/* 时间相关，单位：毫秒 */
	public static final int SECOND = 1 * 1000;
	public static final int MINUTE = 60 * SECOND;
	public static final int HOUR = 60 * MINUTE;
	public static final int DAY = 24 * HOUR;

	/**
	 * These are not millisecond counts; each is a distinct value among the eight largest longs.
	 */
	public static final long WEEKDAY = Long.MAX_VALUE - 7;
	public static final long WEEKEND = Long.MAX_VALUE - 6;
	public static final long WEEK = Long.MAX_VALUE - 5;
	public static final long MONTH = Long.MAX_VALUE - 4;
	public static final long SEASON = Long.MAX_VALUE - 3;
	public static final long YEAR = Long.MAX_VALUE - 2;
	public static final long FOURYEARS = Long.MAX_VALUE - 1;
	public static final long CENTURY = Long.MAX_VALUE;

	/* 数据存储、读写相关，单位：字节 */
	public static final int KB = 1024;
	public static final int MB = KB * 1024;
	public static final int GB = MB * 1024;
	/**
	 * GB*KB is 2^40 and would overflow int, so GB is widened to long first, giving
	 * 1,099,511,627,776.
	 */
	public static final Long TB = (long) GB * KB;
}
