/*
 * Compresses and decompresses whole byte arrays in memory, as raw or zlib-wrapped deflate data or
 * as gzip. Each method copies the input through a 1024-byte buffer into a stream chain, closes the
 * chain and returns the collected output. Null input and any caught exception both yield null; the
 * exception, sizes and elapsed time from formatDuration are logged only when LibDebug.isLogOn is
 * set.
 */
package zenratro.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * data in out byte, support : zip, unzip, gzip, ungzip<br/>
 * 本工具类支持普通数据byte[]的压缩与解压缩，zip与gzip两种方式。
 */
public class ZipByte {
	private static final String TAG = "ZipByte";

	/**
	 * 数据压缩
	 * 
	 * @param srcBytes 原数据
	 * @param level    压缩等级
	 * @return 压缩数据，可能为NULL
	 */
	public static byte[] zip(byte[] srcBytes, int level) {
		// Defaults nowrap to true; data made this way must be inflated with nowrap true as well,
		// which unzip(byte[]) uses.
		return zip(srcBytes, level, true);
	}

	/**
	 * 数据压缩
	 * 
	 * @param srcBytes 原数据
	 * @param level    压缩等级
	 * @param nowrap   为true时不写ZLIB头和校验
	 * @return 压缩数据，可能为NULL
	 */
	public static byte[] zip(byte[] srcBytes, int level, boolean nowrap) {
		if (srcBytes == null) {
			return null; // no need input
		}
		byte[] compressed = null;
		long t = System.currentTimeMillis();
		try {
			ByteArrayInputStream sin = new ByteArrayInputStream(srcBytes);
			ByteArrayOutputStream sout = new ByteArrayOutputStream();
			// Deflater levels run from 0 (store only) to 9 (best compression), with -1 selecting
			// its default.
			Deflater deflater = new Deflater(level, nowrap);
			DeflaterOutputStream dout = new DeflaterOutputStream(sout, deflater);

			byte[] buffer = new byte[1024];
			int read;
			// ByteArrayInputStream returns -1 once drained, ending the loop; empty input skips it
			// entirely.
			while ((read = sin.read(buffer, 0, buffer.length)) > 0) {
				dout.write(buffer, 0, read);
			}
			// Closing must come before toByteArray: close finishes the deflater and writes the
			// remaining compressed bytes, so reading sout earlier gives truncated data. Even empty
			// input yields a non-empty result.
			dout.close();
			compressed = sout.toByteArray();

			if (LibDebug.isLogOn) {
				// rate is the output size as a whole percentage of the input, e.g. 1000 bytes
				// compressed to 250 logs rate = 25.
				LogUtils.log(TAG, "zip(in, level)",
						"before: " + srcBytes.length + ", after: " + compressed.length + ", rate = " + (int) ((compressed.length * 100.0) / srcBytes.length));
				LogUtils.log(TAG, "zip(in, level)", "time spent: " + formatDuration(System.currentTimeMillis() - t));
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "zip(in, level)", "Exception: " + e);
			}
		}
		return compressed;
	}

	/**
	 * 数据解压缩
	 * 
	 * @param srcBytes 原始数据
	 * @return 解压后的数据，可能为NULL
	 */
	public static byte[] unzip(byte[] srcBytes) {
		return unzip(srcBytes, true);
	}

	/**
	 * 数据解压缩
	 * 
	 * @param srcBytes 原始数据
	 * @param nowrap   为true时数据不带ZLIB头和校验
	 * @return 解压后的数据，可能为NULL
	 */
	public static byte[] unzip(byte[] srcBytes, boolean nowrap) {
		if (srcBytes == null) {
			return null; // no need input
		}
		byte[] decompressed = null;
		long t = System.currentTimeMillis();
		try {
			ByteArrayInputStream sin = new ByteArrayInputStream(srcBytes);
			ByteArrayOutputStream sout = new ByteArrayOutputStream();
			// nowrap must match the setting used when the data was compressed.
			Inflater inflater = new Inflater(nowrap);
			InflaterInputStream din = new InflaterInputStream(sin, inflater);

			byte[] buffer = new byte[1024];
			int read;
			// Corrupt data makes read throw, so the method returns null and never partial output.
			while ((read = din.read(buffer, 0, buffer.length)) > 0) {
				sout.write(buffer, 0, read);
			}
			din.close();
			decompressed = sout.toByteArray();
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "unzip(in)", "time spent: " + formatDuration(System.currentTimeMillis() - t));
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "unzip(in)", "Exception: " + e);
			}
		}
		return decompressed;
	}

	/**
	 * 数据压缩
	 * 
	 * @param srcBytes 原始数据
	 */
	public static byte[] gzip(byte[] srcBytes) {
		if (srcBytes == null) {
			return null; // no need input
		}
		byte[] compressed = null;
		long t = System.currentTimeMillis();
		try {
			ByteArrayInputStream sin = new ByteArrayInputStream(srcBytes);
			ByteArrayOutputStream sout = new ByteArrayOutputStream();
			// Uses the default compression level; gzip takes no level or nowrap argument.
			GZIPOutputStream gout = new GZIPOutputStream(sout);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = sin.read(buffer, 0, buffer.length)) > 0) {
				gout.write(buffer, 0, read);
			}
			// close writes the gzip trailer, so it must precede toByteArray.
			gout.close();
			compressed = sout.toByteArray();
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "gzip(in, level)",
						"before: " + srcBytes.length + ", after: " + compressed.length + ", rate = " + (int) ((compressed.length * 100.0) / srcBytes.length));
				LogUtils.log(TAG, "gzip(in, level)", "time spent: " + formatDuration(System.currentTimeMillis() - t));
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "gzip(in, level)", "Exception: " + e);
			}
		}
		return compressed;
	}

	/**
	 * 数据解压缩
	 * 
	 * @param srcBytes 原始数据
	 * @return 解压缩后的数据
	 */
	public static byte[] ungzip(byte[] srcBytes) {
		if (srcBytes == null) {
			return null; // no need input
		}
		byte[] decompressed = null;
		long t = System.currentTimeMillis();
		try {
			ByteArrayInputStream sin = new ByteArrayInputStream(srcBytes);
			ByteArrayOutputStream sout = new ByteArrayOutputStream();
			// The constructor reads the gzip header at once, so input not in gzip format fails
			// here and the method returns null.
			GZIPInputStream gin = new GZIPInputStream(sin);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = gin.read(buffer, 0, buffer.length)) > 0) {
				sout.write(buffer, 0, read);
			}
			gin.close();
			decompressed = sout.toByteArray();
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "ungzip(in)", "time spent: " + formatDuration(System.currentTimeMillis() - t));
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "ungzip(in)", "Exception: " + e);
			}
		}
		return decompressed;
	}

	/**
	 * Splits milliseconds into days, hours, minutes, seconds and milliseconds, writing only units
	 * the remaining value reaches, each with its Chinese suffix. Milliseconds are written when no
	 * larger unit was or a remainder is left: 0 gives 0毫秒, 61000 gives 1分钟1秒, 3723004 gives
	 * 1小时2分钟3秒4毫秒.
	 */
	private static String formatDuration(long duration) {
		StringBuilder spentTime = new StringBuilder();
		boolean appendSecond = false;
		if (duration >= 24 * 60 * 60 * 1000) {
			spentTime.append(duration / (24 * 60 * 60 * 1000));
			spentTime.append("天");
			duration %= (24 * 60 * 60 * 1000);
			appendSecond = true;
		}
		if (duration >= 60 * 60 * 1000) {
			spentTime.append(duration / (60 * 60 * 1000));
			spentTime.append("小时");
			duration %= (60 * 60 * 1000);
			appendSecond = true;
		}
		if (duration >= 60 * 1000) {
			spentTime.append(duration / (60 * 1000));
			spentTime.append("分钟");
			duration %= (60 * 1000);
			appendSecond = true;
		}
		if (duration >= 1000) {
			spentTime.append(duration / 1000);
			spentTime.append("秒");
			duration %= (1000);
			appendSecond = true;
		}
		if (!appendSecond || duration > 0) {
			spentTime.append(duration);
			spentTime.append("毫秒");
		}
		return spentTime.toString();
	}
}
