/*
 * Request body held in an in-memory byte array. length is the array's length and writeTo writes
 * the array in one call, so the two match.
 */
package com.jalsavex.smart.network.mine;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 以字节数组保存的请求体，例如JSON文本
 */
public class TypedByteArray implements TypedOutput {

    public static final String MIME_JSON = "application/json; charset=UTF-8";

    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        if (mimeType == null) {
            // A null type falls back to application/octet-stream, while null bytes fail
            // immediately.
            mimeType = "application/octet-stream";
        }
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        this.mimeType = mimeType;
        // The array is stored as given, without a copy, so later changes by the caller show up in
        // writeTo.
        this.bytes = bytes;
    }

    /**
     * 以UTF-8编码文本
     */
    public static TypedByteArray ofString(String mimeType, String text) {
        try {
            // UTF-8 is supported on every Java platform, so the wrapped exception is not expected;
            // a null text throws NullPointerException.
            return new TypedByteArray(mimeType, text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
