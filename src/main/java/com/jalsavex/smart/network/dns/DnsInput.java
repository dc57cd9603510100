/*
 * Cursor over a byte array. Every read first calls require, so reading past the end throws
 * WireParseException instead of an index error, and then advances pos by the bytes consumed.
 * ResponsePacket reads the header, questions and answers through it strictly in order.
 */
package com.jalsavex.smart.network.dns;

import com.jalsavex.smart.network.exception.WireParseException;

/**
 * 按网络字节序顺序读取DNS应答报文
 */
public class DnsInput {

    private final byte[] data;
    /**
     * The next byte to read. It starts at 0 and only moves forward, except through jump.
     */
    private int pos = 0;

    public DnsInput(byte[] data) {
        this.data = data;
    }

    public int current() {
        return pos;
    }

    public int remaining() {
        return data.length - pos;
    }

    /**
     * 跳到报文中的绝对位置（用于域名压缩指针）
     */
    public void jump(int index) throws WireParseException {
        // Unlike require, this bound excludes data.length, because no byte could be read from that
        // position.
        if (index < 0 || index >= data.length) {
            throw new WireParseException("jump out of range: " + index);
        }
        pos = index;
    }

    public void skip(int count) throws WireParseException {
        require(count);
        pos += count;
    }

    public int readU8() throws WireParseException {
        require(1);
        // & 0xFF turns the signed byte into 0..255; for example, (byte) 0xC0 gives 192 rather than
        // -64.
        return data[pos++] & 0xFF;
    }

    public int readU16() throws WireParseException {
        require(2);
        int b1 = data[pos++] & 0xFF;
        int b2 = data[pos++] & 0xFF;
        // Big-endian: the bytes 0x01 0xBB give 443.
        return (b1 << 8) | b2;
    }

    public long readU32() throws WireParseException {
        require(4);
        // Built in a long so values at or above 2^31 stay positive; the bytes 00 00 01 2C give
        // 300.
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[pos++] & 0xFF);
        }
        return value;
    }

    public byte[] readByteArray(int len) throws WireParseException {
        require(len);
        byte[] out = new byte[len];
        System.arraycopy(data, pos, out, 0, len);
        pos += len;
        return out;
    }

    private void require(int len) throws WireParseException {
        // Negative lengths are rejected too, so a bad count cannot move pos backwards.
        if (len < 0 || len > remaining()) {
            throw new WireParseException("end of input");
        }
    }
}
