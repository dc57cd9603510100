/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool, at least 256 bytes
 * at a time, and handed back on close or when outgrown. Every write first ensures room, swapping
 * in a larger pooled array when needed.
 */
package com.jalsavex.smart.network.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;
    

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, 256);
    }
    
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = this.pool.getBuf(Math.max(size, 256));
    }
    
    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // With the field nulled, finalize later passes null, which returnBuf ignores.
        buf = null;
        super.close();
    }
    
    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }
    
    private void ensureCapacity(int minCapacity) {
        if (count + minCapacity <= buf.length) {
            return;
        }
        // Requests twice the needed size: with count 200 and 100 more bytes it asks for 600, and
        // the pool may give a longer array. The old array is returned only after its bytes are
        // copied.
        byte[] newBuf = pool.getBuf((count + minCapacity) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }
    
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
    
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
