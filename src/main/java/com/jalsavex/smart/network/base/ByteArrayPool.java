/*
 * Recycles byte arrays so callers can reuse buffers instead of allocating new ones. Each returned
 * array is held in two lists at once. One list is in return order and is used to evict the oldest
 * arrays once the pooled total passes the limit. The other is sorted by length and is used to hand
 * out the smallest array that fits. Every method locks on the pool.
 */
package com.jalsavex.smart.network.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
	private List<byte[]> lruBuffers;
	private List<byte[]> sortedBuffers;
	/**
	 * Sum of the lengths of the arrays held; both lists always hold the same arrays.
	 */
	private int pooledBytes = 0; // 当前缓冲池大小

	private final int maxPoolSize;
	
	public ByteArrayPool(int maxPoolSize){
		lruBuffers = new LinkedList<byte[]>();
		sortedBuffers = new ArrayList<byte[]>(64);
		
		this.maxPoolSize = maxPoolSize;
	}
	
    protected static final Comparator<byte[]> lengthComparator = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
        	return compareByLength(lhs, rhs);
        }
        
        public int compareByLength(byte[] lhs, byte[] rhs) {
        	return lhs.length - rhs.length;
        }
    };

	
    /**
     * Scans in ascending length order, so the first hit is the smallest array of at least len
     * bytes, which may be longer than asked. With no fit, a fresh array of exactly len bytes is
     * made.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                pooledBytes -= buf.length;
                sortedBuffers.remove(i);
                lruBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }
    
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > maxPoolSize) {
            return;
        }
        lruBuffers.add(buf);
        // A miss returns -(p)-1 for insertion point p, e.g. -3 becomes 2, so the insert keeps the
        // list sorted by length.
        int pos = Collections.binarySearch(sortedBuffers, buf, lengthComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        pooledBytes += buf.length;
        trimToSize();
    }
    
    private synchronized void trimToSize() {
        // Evicts from the head of the return-order list, so the least recently returned arrays
        // leave first.
        while (pooledBytes > maxPoolSize) {
            byte[] buf = lruBuffers.remove(0);
            sortedBuffers.remove(buf);
            pooledBytes -= buf.length;
        }
    }
    
}
