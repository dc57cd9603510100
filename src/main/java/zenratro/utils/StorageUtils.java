/*
 * Finds writable external storage directories for the app, measures free space on them, and
 * removes or trims files by age. getAvailableExternalDir calls getExternalDirs, which gathers
 * candidate roots through getAllPossibleRoots (primary external storage plus volumes read by
 * reflection in getVolumeList), adds the support library's per-volume app dirs, and then keeps the
 * first directory whose getAvailableSpace meets the requested size. Directories are created as a
 * side effect of these lookups, and duplicates are merged by absolute path through addFile.
 * Logging in most methods only runs when LibDebug.isLogOn is set and the caller's log flag is
 * true.
 */
package zenratro.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static zenratro.utils.ListUtils.addNoneEmptyStr;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/** 文件操作工具类。 */
public class StorageUtils {

	/**
	 * When true, getExternalDirs also merges in the directories returned by
	 * ContextCompat.getExternalFilesDirs.
	 */
	public static final boolean ENABLE_V4 = true;
	
	/**
	 * Path segments passed to buildPath to form <root>/Android/data/<package>/files/<type> in
	 * getExternalDirs.
	 */
	public static final String DIR_ANDROID = "Android";
	public static final String DIR_DATA = "data";
	public static final String DIR_CACHE = "cache";
	public static final String DIR_OBB = "obb";
	public static final String DIR_FILES = "files";

	/**
	 * Get a usable cache directory (external if available, internal otherwise).
	 * 
	 * @param context The context to use
	 * @param uniqueName Name of the desired cache directory (e.g. "bitmap")
	 * @return The cache dir, or null on failure
	 */
	public static File getCacheDir(Context context, String uniqueName) {
		// Any exception, including a NullPointerException when getExternalCacheDir returns null
		// and getPath is called on it, ends in the null return below.
		try {
			// Check if media is mounted or storage is built-in, if so, try and use external cache dir
			// otherwise use internal cache dir
			final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) || !isExternalStorageRemovable();
			// External is chosen when media is mounted or when storage is not removable, so
			// built-in storage is used even in a state other than MEDIA_MOUNTED.
			final String cachePath =
				externalStorageAvailable ? StorageUtils.getExternalCacheDir(context).getPath() : context.getCacheDir()
						.getPath();
	
			// Only a File object is built; the directory is not created, so callers must create
			// it, for example with mkdirs.
			return new File(cachePath + File.separator + uniqueName);
		}catch (Exception e) {}
		
		return null;
	}
	
	/**
     * Get the external app cache directory in old version.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    @TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		// e.g. "<sdcard>/Android/data/<package_name>/cache/"
		try {
			// The platform call returns null when storage is unavailable, and the code then falls
			// through to the hand-built path.
			if (Build.VERSION.SDK_INT >= 8) {
				File cacheDir = context.getExternalCacheDir();
				if (cacheDir != null) return cacheDir;
			}
			// The hand-built path is relative to getExternalStorageDirectory, for example
			// <sdcard>/Android/data/<package>/cache/, and is not created here.
			final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
			return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
		}catch (Exception e) {}
		
		return null;
	}

	/**
	 * Check if external storage is built-in or removable.
	 *
	 * @return True if external storage is removable (like an SD card), false
	 *         otherwise.
	 */
	@TargetApi(9)
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= 9) {
			return Environment.isExternalStorageRemovable();
		}
		// Below API 9 storage is treated as removable, so getCacheDir then decides by mount state
		// alone.
		return true;
	}

	/**
	 * Get the external app files directory. Use preferable SD card to ensure
	 * the savable. Similar to 
	 * {@link Context#getExternalFilesDir(String)
	 * Context.getExternalFilesDir(String)}.
	 * 
	 * @param context The context to use
	 * @param type The type of files directory to return.
	 * @param availableBytes expect space
	 * @return The external files dir
	 */
	public static File getAvailableExternalDir(Context context, String type, long availableBytes) {
		return getAvailableExternalDir(context, type, availableBytes, true);
	}
	/**
	 * Candidates are tried in getExternalDirs order: the primary root, then volume roots, then
	 * ContextCompat dirs. For example, asking for 100 MB when the first dir has 50 MB and the
	 * second has 2 GB returns the second. Returns null when the list is null or no entry has
	 * enough room.
	 */
	public static File getAvailableExternalDir(Context context, String type,
			long availableBytes, boolean log) {
		
		File[] files = getExternalDirs(context, type, log);
		
		if (LibDebug.isLogOn && log) {
			logSpace(context, files);
		}
		
		if (files != null) {
			for (File file : files) {
				if (file == null) continue;
				// getAvailableSpace yields 0 when StatFs fails, so such a path only passes when
				// availableBytes is 0 or less.
				if (StorageUtils.getAvailableSpace(file.getAbsolutePath()) >= availableBytes) {
					if (LibDebug.isLogOn && log)
						LogUtils.log(TAG, "getUsableFilesDirs(context, folderName, availableBytes)", file.getAbsolutePath());
					return file;
				}
			}
		}
		
		if (LibDebug.isLogOn && log)
			LogUtils.log(TAG, "getUsableFilesDirs(context, folderName, availableBytes)", "fail");
		
		return null;
	}

	/**
	 * 获取当前环境下所有可获取的 external storage 存储体。
	 */
	public static File[] getExternalDirs(Context context, String type) {
		return getExternalDirs(context, type, true);
	}
	/**
	 * 获取当前环境下所有可获取的 external storage 存储体。
	 * @param type ex: {@link Environment#DIRECTORY_MUSIC}
	 */
	public static File[] getExternalDirs(Context context, String type, boolean logInfo) {
		// For each root the code first tries <root>/<type>. If that cannot be created or written,
		// it tries <root>/Android/data/<package>/files/<type> instead. An empty result is returned
		// as null rather than as an empty array.
		try {
			List<File> out = new ArrayList<File>();

			List<String> potentialPaths = getAllPossibleRoots(context, logInfo);
			if (potentialPaths != null && potentialPaths.size() >= 1) {
				for (int i = 0; i < potentialPaths.size(); i++) {
					try {
						String path = potentialPaths.get(i);
						File file = new File(path, type);
						boolean success = false;
						// The mkdirs result is ignored; exists and canWrite are checked
						// afterwards, so a directory that was already there or was made elsewhere
						// still counts.
						if (!file.exists()) {
							makeDirs(file);
						}
						if (file.exists() && file.canWrite()) {
							success = true;
						}
						
						if (success) {
							addFile(out, file);
						} else {
							file = buildPath(new File(path),
									StorageUtils.DIR_ANDROID, StorageUtils.DIR_DATA,
									context.getPackageName(), StorageUtils.DIR_FILES, type);
							if (!file.exists()) {
								makeDirs(file);
							}
							if (file.exists() && file.canWrite()) {
								success = true;
							}
							
							if (success) {
								addFile(out, file);
							}
						}
					} catch (Exception e) {
						if (LibDebug.isLogOn && logInfo) {
							LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "for " + i + " Exception: " + e);
						}
					}
				}
			} else {
				if (LibDebug.isLogOn && logInfo) {
					LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "no root found");
				}
			}
			
			// Android v4
			if (ENABLE_V4) {
				// hasMethod checks that the support library class really declares
				// getExternalFilesDirs(Context, String) at run time before it is called.
				if (hasMethod("android.support.v4.content.ContextCompat",
						"getExternalFilesDirs", Context.class, String.class)) {
					try {
						File[] files1 = null;
						try {
							// The support library returns one app-specific files dir per volume,
							// and an entry can be null for unavailable storage. addFile skips such
							// null entries.
							files1 = ContextCompat.getExternalFilesDirs(context, type);
						} catch (Exception e) {
							if (LibDebug.isLogOn && logInfo) {
								LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "get com Exception: " + e);
							}
						}
						
						if (LibDebug.isLogOn && logInfo) {
							int length = files1.length;
							for (int y = 0; y < length; y++) {
								LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "com = " + files1[y]);
							}
						}
						
						// These are appended after the root-based dirs, so earlier entries keep
						// priority in getAvailableExternalDir; paths already present are dropped
						// by addFile.
						for (File file : files1) {
							addFile(out, file);
						}
					} catch (Exception e) {
						if (LibDebug.isLogOn && logInfo) {
							LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "2 Exception: " + e);
						}
					}
				}
			}
			
			if (out != null && out.size() > 0) {
				File[] files = new File[out.size()];
				
				for (int i = 0; i < out.size(); i++) {
					files[i] = out.get(i);
				}
				
				return files;
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn && logInfo) {
				LogUtils.log(TAG, "getExternalFilesDirs(context, folderName, log)", "Exception: " + e);
			}
		}
		
		return null;
	}
	
	private static boolean makeDirs(File file) {
		return file.mkdirs();
	}

	/**
	 * getDeclaredMethod matches the exact parameter types given and only looks at methods declared
	 * by that class; a missing class or method gives false.
	 */
	private static boolean hasMethod(String pkg, String name, Class<?>... clazz) {
		boolean res = false;
		try {
			Class<?> clz = Class.forName(pkg);
			Method method = clz.getDeclaredMethod(name, clazz);
			
			if (method != null)
				res = true;
		} catch (Exception e) {}
		
		return res;
	}
	
	public static final boolean ENABLE_VOLUME_GET = true;
	
	public static final boolean ENABLE_MOUNT_POINT = false;
	
	private final static String TAG = "StorageUtils";

	/**
	 * The primary external storage path comes first, then each volume path; addNoneEmptyStr
	 * filters the entries. If a later step fails, the list built so far is returned.
	 */
	public static List<String> getAllPossibleRoots(Context context, boolean log) {
		List<String> out = null;
		try {
			out = new ArrayList<String>();
			
			try {
				File sdFile = Environment.getExternalStorageDirectory();

				if (sdFile != null) {
					String basicPathStr = sdFile.getAbsolutePath();
					if (LibDebug.isLogOn && log) {
						LogUtils.log(TAG, "getAllPossibleRoots(context, log)", "basicPathStr = " + basicPathStr);
					}
					addNoneEmptyStr(out, basicPathStr);
				}
			} catch (Exception e) {
				if (LibDebug.isLogOn && log) {
					LogUtils.log(TAG, "getAllPossibleRoots(context, log)", "get basicPath Exception: " + e);
				}
			}
			
			// vols is null when the reflection in getVolumeList fails, which getSize logs as -1.
			List<String> vols = getVolumeList(context, log);
			if (LibDebug.isLogOn && log) {
				LogUtils.log(TAG, "getAllPossibleRoots(context, log)", "vols.size = " + getSize(vols));
			}
			addNoneEmptyStr(out, vols);
					
			return out;
		} catch (Exception e) {
			if (LibDebug.isLogOn && log) {
				LogUtils.log(TAG, "getExternalFilesDirsBelowKitKat()", "Exception: " + e);
			}
		}
		
		return out;
	}

	/**
	 * 库方式取得当前挂载信息
	 */
	public static List<String> getVolumeList(Context context, boolean log) {
		// Reads the StorageManager volume list through reflection on getVolumeList and
		// StorageVolume.getPath. Returns null if setup fails. If a single volume fails inside the
		// loop, the paths collected before it are returned.
		List<String> out = null;
		try {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			
			// returns an array of StorageVolume
			Object volumes = sm.getClass().getMethod("getVolumeList").invoke(sm);
			
			// method from android.os.storage.StorageVolume
			Method getPath = Class.forName("android.os.storage.StorageVolume").getMethod("getPath");
			
			// Array.getLength and Array.get read the returned array without casting it to a typed
			// array.
			int length = Array.getLength(volumes); 
			out = new ArrayList<String>();
			
			for (int i = 0; i < length; i++) {
				Object volume = Array.get(volumes, i);
				String path = (String) getPath.invoke(volume);
				
				addNoneEmptyStr(out, path);
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn && log) {
				LogUtils.log(TAG, "getVolumeList(context)", "Exception: " + e);
			}
		}
		
		return out;
	}
	
	/**
	 * Returns -1 for null so the logs can tell a missing list from an empty one (0).
	 */
	public static int getSize(List<?> l) {
		int res = -1;
		
		if (l == null) return res;
		
		res = l.size();
		
		return res;
	}
	
	/**
	 * 输出各目录的可用/剩余/总容量日志。
	 * @param files 可以传 null
	 */
	public static void logSpace(Context context, File[] files) {
		if (!LibDebug.isLogOn) return;
		
		if (files != null) {
			LogUtils.log(TAG, "logSpace(files)", "files.length = " + files.length);
			
			for (int i = 0; i < files.length; i++) {
				if (files[i] == null) {
					LogUtils.log(TAG, "logSpace(files)", "files[" + i + "] = " + null);
				} else {
					String file = files[i].getAbsolutePath();
					LogUtils.log(TAG, "logSpace(files)", "files[" + i + "] = " + file);
					// Logs available/free/total space for each path, in that order, formatted by
					// Formatter into units such as KB, MB or GB.
					LogUtils.log(TAG, "logSpace(files)", Formatter.formatFileSize(context, getAvailableSpace(file))
							+ "/" + Formatter.formatFileSize(context, getFreeSpace(file)) + "/" + Formatter.formatFileSize(context, getTotalSpace(file)));
				}
			}
		} else {
			LogUtils.log(TAG, "logSpace(files)", "files == null");
		}
	}
	
	@SuppressLint("NewApi")
	public static long getAvailableSpace(String path) {
		return getAvailableSpace(path, true);
	}
	@SuppressLint("NewApi")
	public static long getAvailableSpace(String path, boolean log) {
		// Available bytes are those usable by apps. Free bytes also include blocks reserved by the
		// file system, so available is at most free.
		long out = 0;
		try {
			StatFs statFs = new StatFs(path);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        	out = statFs.getAvailableBytes();
	        } else {
	        	// Casting to long before multiplying keeps large volumes from overflowing int. For
	        	// example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is
	        	// above Integer.MAX_VALUE.
	        	out = (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
	        }
		}catch (Exception e) {
			if (LibDebug.isLogOn && log)
				LogUtils.log(LogUtils.logDir, Log.DEBUG, "getAvailableSpace(path)", "Exception: " + e);
		}
		return out;
	}
	
	@SuppressLint("NewApi")
	public static long getFreeSpace(String path) {
		long space = 0;
        // Unlike getAvailableSpace, exceptions thrown by StatFs here reach the caller.
        StatFs statFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	space = statFs.getFreeBytes();
        } else {
        	space = (long)statFs.getBlockSize() * statFs.getFreeBlocks();
        }
		return space;
	}
	
	/**
	 * 统计总容量。
	 */
	@SuppressLint("NewApi")
	public static long getTotalSpace(String path) {
		long space = 0;
        StatFs statFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	space = statFs.getTotalBytes();
        } else {
        	space = (long)statFs.getBlockSize() * statFs.getBlockCount();
        }
		return space;
	}
	
	/**
	 * 拼接子路径。
	 * @param file
	 * @param subUri e.g. { Environment.DIRECTORY_MUSIC, "Video" }
	 */
	public static File buildPath(File file, String... subUri) {
		// A null segment array returns the input unchanged, and a null starting file begins from
		// the first segment. For example, /sdcard with "Android", "data", "pkg" gives
		// /sdcard/Android/data/pkg.
		if (subUri == null) return file;
		
		for (String p : subUri) {
			if (file == null) {
				file = new File(p);
			} else if (p != null) {
				file = new File(file, p);
			}
		}

		return file;
	}
	
	/**
	 * Checks for duplicates linearly by absolute path, so each call costs O(list size). A null
	 * list or null file is ignored.
	 */
	public static void addFile(List<File> list, File file) {
		if (list == null || file == null) return;
		
		String filePath = file.getAbsolutePath();
		if (filePath == null) return;
		
		for (int k = 0; k < list.size(); k++) {
			File item = list.get(k);
			if (item == null)
				continue;
			
			String itemPath = item.getAbsolutePath();
			if (filePath.equals(itemPath))
				return;
		}
		
		list.add(file);
	}
	
	/**
	 * 创建目录，已存在或创建成功都返回 true
	 * @param path
	 * @return 当 path 为 null 时，返回 false
	 */
	public static boolean mkdirs(File path) {
		return mkdirs(path, Context.class);
	}
	/**
	 * Returns true at once for an existing directory. The single-argument form locks on
	 * Context.class, so all its callers create directories one at a time. An existing regular file
	 * at the path makes mkdirs return false.
	 */
	public static boolean mkdirs(File dir, Object lock) {
		if (dir == null) return false;

		if (dir.exists() && dir.isDirectory()) return true;
		
		if (lock == null) return dir.mkdirs();
		
		synchronized (lock) {
			return dir.mkdirs();
		}
	}
	
	/**
	 * Runs the mount command and keeps the second space-separated field of suitable lines. For
	 * example, "/dev/fuse /storage/sdcard1 fuse rw 0 0" gives /storage/sdcard1. Returns null when
	 * the command cannot start, or the points read so far on a later error.
	 */
	public static List<String> getMountPoints(boolean log) {
		List<String> out = null;
		
		BufferedReader br = null;
		try {
			Process proc = Runtime.getRuntime().exec("mount");
			br = new BufferedReader(new InputStreamReader((proc.getInputStream())));

			out = new ArrayList<String>();

			String line;
			while ((line = br.readLine()) != null) {
				// A line is kept only if it mentions fat, fuse or storage and none of the excluded
				// words; everything else is skipped.
				if (!(line.contains("fat") || line.contains("fuse") || line.contains("storage"))
						|| line.contains("secure") || line.contains("asec")
						|| line.contains("firmware") || line.contains("shell")
						|| line.contains("obb") || line.contains("legacy")
						|| line.contains("data")) {
					continue;
				}

				String[] tokens = null;
				try {
					// Splitting on single spaces can give empty tokens when spaces repeat; the
					// isEmpty check below then rejects an empty mount field.
					tokens = line.split(" ");
				} catch (Exception e) {}

				if (tokens == null || tokens.length <= 1)
					continue;

				String mount = tokens[1]; // mount point

				if (!TextUtils.isEmpty(mount) && mount.contains("/") && !mount.contains("data") && !mount.contains("Data")) {
					File file = new File(mount);
					if (file.exists() && file.isDirectory()) {
						out.add(mount);
					}
				}
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.log(TAG, "getMountPoints()", "Exception: " + e);
		} finally {
			// The reader is closed in finally so the process output stream is released on both
			// success and failure.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					if (LibDebug.isLogOn && log)
						LogUtils.log(TAG, "getMountPoints(log)", "br.close Exception: " + e);
				}
			}
		}
		
		return out;
	}
	
	/**
	 * 删除文件夹中的内容，不包括文件夹本身。
	 * @param file if null return
	 */
	public static void clearFolder(File file) {
		deleteFile(file, false, true);
	}
	
	/**
	 * 删除文件（夹），包括文件本身。
	 * @param file if null return
	 */
	public static void deleteFile(File file) {
		deleteFile(file, true, true);
	}
	
	/** 删除内容 */
	public static void clearTree(File file) {
		// Like clearFolder, this keeps the root and removes its contents; the two differ only in
		// the flag passed on.
		deleteFile(file, false, false);
	}
	/**
	 * Deletes depth-first. Children are always deleted with deleteSelf true, so only the root
	 * obeys the flag. Results of delete are ignored, and an exception stops the rest of the walk.
	 */
	public static void deleteFile(File file, boolean deleteSelf,
			boolean ifNullContinue) {
		if (file == null) return;
		
		try {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// listFiles returns null for an unreadable directory, and then only the deleteSelf
				// step runs.
				File[] list = file.listFiles();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						deleteFile(list[i], true, ifNullContinue);
					}
				}
				if (deleteSelf)
					file.delete();
			}
		}catch (Exception e) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "deleteFile(file)", "Exception: " + e);
			}
		}
	}
	
	/**
	 * 删除指定目录下的文件。
	 * @param dir 可以是一个文件，或目标路径（可以不存在）
	 */
	public static void trimFolder(File dir, final int maxCount,
			final String startString) {
		// Deletes the oldest entries so that at most maxCount remain. With a prefix, only regular
		// files whose names start with it are counted and deleted. Without one, every entry is
		// counted, including subdirectories, which File.delete only removes when empty. For
		// example, 12 matching files with maxCount 10 gives deleteCount 2, and the two oldest are
		// deleted.
		if (dir == null) return;
		
		if (!dir.exists()) {
			return;
		}
		
		if (dir.isFile()) {
			dir.delete();
			return;
		}
		
		if (dir.isDirectory()) {
			File[] files = null;
			if (StringUtils.isEmpty(startString)) {
				files = dir.listFiles();
			} else {
				files = dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if (file == null) return false;
						
						if (file.isDirectory()) return false;
						
						String name = file.getName();
						
						if (name == null) return false;
						
						if (name.startsWith(startString)) {
							return true;
						}
						
						return false;
					}
				});
			}
			
			if (files == null) {
				if (LibDebug.isLogOn)
					LogUtils.log(TAG, "trimFolder(file, toCount)", "文件数未达限：childFile == null, null/" + maxCount);
				return;
			}
			
			int deleteCount = files.length - maxCount;
			
			if (deleteCount <= 0) {
				if (LibDebug.isLogOn)
					LogUtils.log(TAG, "trimFolder(file, toCount)", "文件数未达限：" + files.length + "/" + maxCount);
				return;
			}
			
			if (LibDebug.isLogOn)
				LogUtils.log(TAG, "trimFolder(file, toCount)", "文件数已达限：" + files.length + "/" + maxCount);
			
			// Sorts by lastModified in ascending order, so the oldest files come first and are the
			// ones deleted by the loop below.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return compareLastModified(lhs, rhs);
				}
				public int compareLastModified(File lhs, File rhs) {
					if (lhs == null && rhs == null) {
						return 0;
					}
					
					if (lhs != null && rhs == null) {
						return 1;
					}
					
					if (lhs == null && rhs != null) {
						return -1;
					}
					
					long lhsLastModified = lhs.lastModified();
					long rhsLastModified = rhs.lastModified();
					
					if (lhsLastModified == rhsLastModified) {
						return 0;
					}
					
					return lhsLastModified > rhsLastModified ? 1 : -1;
				}
			});
			
			// The second bound is already implied by deleteCount being at most files.length.
			for (int i = 0; i < deleteCount && i < files.length; i++) {
				long lastModified = 0;
				File file = files[i];
				
				try {
					// The timestamp is read before delete, since only the log message uses it.
					if (LibDebug.isLogOn)
						lastModified = file.lastModified();
					file.delete();
					if (LibDebug.isLogOn) {
						if (!file.exists())
							LogUtils.log(TAG, "trimFolder(file, toCount)", "文件溢出成功：" + file.getAbsolutePath() + " created @ " + TimeUtils.parseTime(lastModified));
						else
							LogUtils.log(TAG, "trimFolder(file, toCount)", "文件溢出失败：" + file.getAbsolutePath() + " created @ " + TimeUtils.parseTime(lastModified));
					}
				}catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.log(TAG, "trimFolder(file, toCount)", "文件溢出异常：" + file.getAbsolutePath() + " created @ " + TimeUtils.parseTime(lastModified) + ", Exception: " + e);
				}
			}
		}
	}

	/**
	 * A uri with no scheme or the file scheme yields its path. The content scheme yields the DATA
	 * column of the first row from the content resolver. Any other scheme, an empty cursor or a
	 * missing column gives null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		
	    final String scheme = uri.getScheme();
	    String data = null;
	    
	    if (scheme == null) {
	    	data = uri.getPath();
	    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
	        data = uri.getPath();
	    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
	        // The projection always uses the Images DATA column, whatever kind of media the uri
	        // points to.
	        Cursor cursor = context.getContentResolver().query(uri, new String[] 
	        		{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
	        if (null != cursor) {
	            if (cursor.moveToFirst()) {
	                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	                if (index > -1) {
	                    data = cursor.getString(index);
	                }
	            }
	            cursor.close();
	        }
	    }
	    
	    return data;
	}
	
	/**
	 * 某个文件夹中的文件的总容量
	 */
	public static long getTotalSizeOfFilesInDir(final File dir) {
	    // Adds up file lengths recursively; directories add nothing themselves, and a missing path
	    // or an unreadable directory counts as 0.
	    if (dir == null) return 0;
	    
	    if (!dir.exists()) return 0;
	    
	    if (dir.isFile()) return dir.length();
	    
	    long totalSize = 0;        
	    File[] listFiles = dir.listFiles();
	    if (listFiles != null) {
	    	for (File child : listFiles) {
	    	    totalSize += getTotalSizeOfFilesInDir(child);
	    	}
	    }
	    return totalSize;
	}
}
