/*
 * Stores each value as a file named by its key under a base directory, and the RW strategy
 * converts values to and from bytes. put opens the file, lets mRW write to it, closes it, and then
 * trims the folder if setupTrim was given a positive limit. get reads back through mRW only when
 * the file exists. Errors while opening, writing or reading are logged and become a 0 size or a
 * null value instead of being thrown.
 */
package zenratro.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import zenratro.cache.Cache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StorageUtils;

public class FileCache<V> implements Cache<V>
{
	protected RW<V> mRW;
	private String cacheDir;
	private int trimLimit;
	private String trimOrder;

	public FileCache(String cacheDir, RW<V> rw)
	{
		this.cacheDir = cacheDir;
		this.mRW = rw;
	}

	/**
	 * Trimming stays off until this is called with a limit above zero. After that, order and limit
	 * go unchanged to StorageUtils.trimFolder after each put.
	 */
	public void setupTrim(String order, int limit)
	{
		trimOrder = order;
		trimLimit = limit;
	}

	@Override
	public long put(String key, V v)
	{
		long size = 0;
		FileOutputStream fos = null;
		try
		{
			File file = new File(cacheDir, key);
			// A key holding a path separator resolves to a subdirectory of cacheDir, so parent
			// directories are created before the stream opens.
			StorageUtils.mkdirs(file.getParentFile());
			fos = new FileOutputStream(file);
		} catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("FileCache", "put", "new FileOutputStream Exception: " + e);
			}
		}
		if (fos == null)
		{
			return 0;
		}
		try
		{
			// The returned size is whatever mRW.write reports. If the write throws, put returns 0,
			// but the file created above stays in place.
			size = mRW.write(v, fos);
		} catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("FileCache", "put(key, value)", "Exception: " + e);
			}
		} finally
		{
			closeSilently(fos);
		}
		trim();
		return size;
	}

	@Override
	public V get(String key)
	{
		if (mRW == null)
		{
			return null;
		}
		V v = null;
		File file = new File(cacheDir, key);
		StorageUtils.mkdirs(file.getParentFile());
		if (!file.exists())
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("FileCache", "get(key)", "FileCache" + this + " miss " + key + "@" + file.getAbsolutePath());
			}
			return null;
		}
		FileInputStream istream = null;
		try
		{
			istream = new FileInputStream(file);
			v = mRW.read(istream);
			if (LibDebug.isLogOn)
			{
				LogUtils.logi("FileCache", "get(key)", "FileCache" + this + " hit " + key + "@" + file.getAbsolutePath());
			}

		} catch (Exception e)
		{
			if (LibDebug.isLogOn)
			{
				LogUtils.log("FileCache", "get(key)", "FileCache" + this + " hit " + key + "@" + file.getAbsolutePath() + ", Exception: " + e);
			}
		} finally
		{
			closeSilently(istream);
		}
		if (LibDebug.isLogOn)
		{
			if (v == null)
			{
				LogUtils.log("FileCache", "get(key)", "FileCache" + this + " miss " + key + "@" + file.getAbsolutePath());
			}
		}
		return v;
	}

	@Override
	public long remove(String key)
	{
		File f = new File(cacheDir, key);
		// The length is read before deletion so the caller learns how much was freed. File.length
		// gives 0 for a missing file.
		long size = f.length();
		if (f.exists())
		{
			f.delete();
		}
		return size;
	}

	@Override
	public void clear()
	{
		StorageUtils.clearFolder(new File(cacheDir));
	}

	public long size()
	{
		return StorageUtils.getTotalSizeOfFilesInDir(new File(cacheDir));
	}

	public void trim()
	{
		if (trimLimit > 0)
		{
			StorageUtils.trimFolder(new File(cacheDir), trimLimit, trimOrder);
		}
	}

	@Override
	public String getName()
	{
		return cacheDir;
	}

	public static void closeSilently(Closeable c)
	{
		if (c == null)
		{
			return;
		}
		try
		{
			c.close();
		} catch (Exception e)
		{
		}
	}

	public boolean isHighSpeedCache()
	{
		return false;
	}

	public boolean isPersistentCache()
	{
		return true;
	}
}
