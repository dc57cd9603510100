/*
 * Keeps keyed values as plain files in one directory. A writer takes an Editor, which fills
 * temporary files and publishes them by rename on commit. A reader takes a Snapshot, a stream over
 * value 0. The editing set, guarded by the cache's lock, keeps a second writer out and makes
 * remove skip a key while its Editor is open. After close, edit, get and remove throw
 * IllegalStateException.
 */
package zenratro.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Entries stored as files in one folder: value i of key k is the file "k.i". An edit writes to
 * "k.i.tmp" files, which commit renames over the old values, so a reader never sees half a
 * value. One edit of a key at a time; edit returns null while another is open. Keys are 1 to 120
 * of a-z, 0-9, '_' and '-'.
 */
public final class DiskLruCache {

	private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");
	private static final String TMP = ".tmp";

	private final File directory;
	/**
	 * Holds the keys that have an open Editor. Commit and abort release a key through endEdit, and
	 * close empties the set. An Editor dropped without either call keeps its key locked until
	 * close.
	 */
	private final Set<String> editing = new HashSet<String>();
	private boolean closed;

	private DiskLruCache(File directory) {
		this.directory = directory;
	}

	/**
	 * Opens the cache in directory, creating the folder when needed. Left-over ".tmp" files of
	 * edits that never completed are deleted.
	 */
	public static DiskLruCache open(File directory) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				// Clears out unfinished writes left from an earlier run; committed values never
				// carry this suffix.
				if (f.getName().endsWith(TMP)) {
					f.delete();
				}
			}
		}
		return new DiskLruCache(directory);
	}

	public File getDirectory() {
		return directory;
	}

	/**
	 * @return null when the key is being edited already
	 */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		// Set.add returns false for a key already present, which is how a second concurrent edit
		// gets null.
		if (!editing.add(key)) {
			return null;
		}
		return new Editor(key);
	}

	/**
	 * @return null when the key has no committed value
	 */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		// Only value 0 is read; values at higher indexes are not reachable through get.
		File file = valueFile(key, 0);
		if (!file.isFile()) {
			return null;
		}
		try {
			return new Snapshot(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return the bytes freed, 0 when there was nothing or the key is being edited
	 */
	public synchronized long remove(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		if (editing.contains(key)) {
			return 0;
		}
		long size = 0;
		// Deletes k.0, k.1 and onward in order, and stops at the first index with no file. For
		// example, with k.0 of 10 bytes and k.1 of 5 bytes, it returns 15.
		for (int i = 0; ; i++) {
			File file = valueFile(key, i);
			if (!file.exists()) {
				break;
			}
			long length = file.length();
			if (!file.delete()) {
				throw new IOException("failed to delete " + file);
			}
			size += length;
		}
		return size;
	}

	public synchronized void close() throws IOException {
		closed = true;
		editing.clear();
	}

	/**
	 * Closes the cache and deletes the folder with everything in it.
	 */
	public void delete() throws IOException {
		close();
		deleteContents(directory);
		if (directory.exists() && !directory.delete()) {
			throw new IOException("failed to delete " + directory);
		}
	}

	/**
	 * Works depth first, emptying each subfolder before deleting it, because File.delete fails on
	 * a directory that is not empty.
	 */
	private static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			if (!f.delete()) {
				throw new IOException("failed to delete " + f);
			}
		}
	}

	private File valueFile(String key, int index) {
		return new File(directory, key + "." + index);
	}

	private void checkNotClosed() {
		if (closed) {
			throw new IllegalStateException("cache is closed");
		}
	}

	/**
	 * For example, "user_42" passes, while "User" (upper case), "a.b" (dot), a 121-character key
	 * and null are all rejected.
	 */
	private static void validateKey(String key) {
		if (key == null || !KEY_PATTERN.matcher(key).matches()) {
			throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
		}
	}

	private synchronized void endEdit(String key) {
		editing.remove(key);
	}

	/**
	 * Writes the values of one entry.
	 */
	public final class Editor {
		private final String key;
		/**
		 * Indexes for which a stream was opened; commit and abort act only on these.
		 */
		private final Set<Integer> written = new HashSet<Integer>();
		private boolean done;

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			if (done) {
				throw new IllegalStateException("edit already ended");
			}
			written.add(index);
			// Each call opens a new stream that truncates the temp file, so reopening an index
			// starts that value over.
			return new FileOutputStream(new File(directory, key + "." + index + TMP));
		}

		/**
		 * Publishes the written values.
		 *
		 * @return the size in bytes of the values written
		 */
		public long commit() throws IOException {
			if (done) {
				throw new IllegalStateException("edit already ended");
			}
			// Marked as ended before publishing. Even when a rename fails, the finally block frees
			// the key, and a later abort does nothing.
			done = true;
			try {
				long size = 0;
				for (int index : written) {
					File tmp = new File(directory, key + "." + index + TMP);
					File dest = valueFile(key, index);
					// The old value is removed first because File.renameTo can fail when the
					// target already exists.
					if (dest.exists() && !dest.delete()) {
						throw new IOException("failed to replace " + dest);
					}
					if (!tmp.renameTo(dest)) {
						throw new IOException("failed to publish " + dest);
					}
					// A commit that opened no stream returns 0 and only frees the key.
					size += dest.length();
				}
				return size;
			} finally {
				endEdit(key);
			}
		}

		/**
		 * Drops the written values; the entry keeps what it had.
		 *
		 * @return 0, nothing was stored
		 */
		public long abort() throws IOException {
			if (!done) {
				done = true;
				for (int index : written) {
					new File(directory, key + "." + index + TMP).delete();
				}
				endEdit(key);
			}
			return 0;
		}
	}

	/**
	 * The committed value of an entry, open for reading until closed.
	 */
	public final class Snapshot {
		private final InputStream in;

		private Snapshot(InputStream in) {
			this.in = in;
		}

		/**
		 * The caller reads from this stream and must call close on the snapshot when done.
		 */
		public InputStream getInputStream() {
			return in;
		}

		public void close() {
			DiskCache.closeSilently(in);
		}
	}
}
