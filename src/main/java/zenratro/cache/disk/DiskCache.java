/*
 * Stores values on disk in a DiskLruCache folder, with an RW object turning values into bytes and
 * back. put opens an editor, writes the value through a buffered stream, then commits if bytes
 * were written and aborts otherwise; get reads a snapshot back through the same RW. Errors are
 * caught inside these methods, so callers get 0 or null instead of exceptions.
 */
package zenratro.cache.disk;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import zenratro.cache.Cache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class DiskCache<V> implements Cache<V>{

	protected DiskLruCache mCacheFolder;
	protected RW<V> mRW;
	
	private static final String TAG = "DiskCache";
	
	/**
	 * Opening the folder can throw an IOException to the caller.
	 */
	public DiskCache(File cacheFolder, RW<V> rw) throws IOException {
		mCacheFolder = DiskLruCache.open(cacheFolder);
		mRW = rw;
	}
	
	/**
	 * Size of the write buffer used by put, 32 KiB by default; setBufferSize changes it for later
	 * puts.
	 */
	protected int bufferSize = 32 * 1024;
	
	@Override
	public long put(String key, V value) {
		DiskLruCache.Editor editor = null;
		try{
			editor = mCacheFolder.edit(key);
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.log(TAG, "put(key, value)", "mCacheFolder.edit IOException: " + e);
		}
		
		// A throw from edit leaves editor null, so both a failure and a null editor return 0.
		if(editor == null)
			return 0;
		
		OutputStream outs = null;
		try{
			outs = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.log(TAG, "put(key, value)", "editor.newOutputStream IOException: " + e);
		}
		
		if(outs == null)
			return 0;
		
		boolean needCommit = false;
		try{
			long size = mRW.write(value, outs);
			// A write that reports 0 or fewer bytes, or throws, leaves needCommit false, so the
			// entry is aborted.
			needCommit = size > 0;
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.log(TAG, "put(key, value)", "IOException: " + e);
		}finally{
			// Closing the buffered stream before commit or abort flushes its bytes to the editor
			// first.
			closeSilently(outs);
		}

		if(needCommit){
			try{
				return editor.commit();
			}catch (Exception e) {
				if(LibDebug.isLogOn) LogUtils.loge(TAG, "put(key, value)", "editor.commit IOException: " + e);
			}
		}else{
			try{
				return editor.abort();
			}catch (Exception e) {
				if(LibDebug.isLogOn) LogUtils.loge(TAG, "put(key, value)", "editor.abort IOException: " + e);
			}
		}
		// Reached only when commit or abort throws.
		return 0;
	}

	@Override
	public V get(String key) {
		DiskLruCache.Snapshot snapshot = null;
		try{
			snapshot = mCacheFolder.get(key);
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.loge(TAG, "get", "mCacheFolder.get Snapshot IOException: " + e);
		}
		
		try{
			// A miss or a failed lookup gives null; the finally block closes any snapshot only
			// after the value has been read.
			if(snapshot == null){
				return null;
			}
			
			V v = readValue(snapshot.getInputStream());
			return v;
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.loge(TAG, "get", "mCacheFolder.get Snapshot IOException: " + e);
		}finally{
			if(snapshot != null)
				snapshot.close();
		}
		
		return null;
	}

	@Override
	public long remove(String key) {
		try{
			// Any failure is reported as 0.
			return mCacheFolder.remove(key);
		}catch (Exception e) {
			return 0;
		}
	}
	
	public void close(){
		try{
			mCacheFolder.close();
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.logw(TAG, "close", "IOException: " + e);
		}
	}
	
    @Override
	public void clear(){
        try{
            mCacheFolder.delete();
        }catch (Exception e) {
            if(LibDebug.isLogOn) LogUtils.logw(TAG, "clear", "IOException: " + e);
        }
    }

	/**
	 * Java-serializes value onto os and returns true on success or false after an error; closing
	 * oos also closes os.
	 */
	protected boolean writeValue(V value, OutputStream os){
		ObjectOutputStream oos = null;
		try{
			oos = new ObjectOutputStream(os);
			oos.writeObject(value);
			oos.flush();
			return true;
		}catch (Exception e) {
			if(LibDebug.isLogOn) LogUtils.log(TAG, "writeValue(value, os)", "IOException: "	+ e);
		}finally{
			closeSilently(oos);
		}
		return false;
	}
	
	protected V readValue(InputStream is) throws IOException{
		return mRW.read(is);
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	public static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception t) {
			// do nothing
		}
	}
	
    @Override
    public String getName() {
        // The cache name is the absolute path of its folder.
        return mCacheFolder.getDirectory().getAbsolutePath();
    }
    
    @Override
    public boolean isHighSpeedCache() {
        return false;
    }
    
    @Override
    public boolean isPersistentCache() {
        return true;
    }
}
