/*
 * Converts between Java integer primitives and little-endian byte arrays, where index 0 holds the
 * least significant byte, and also turns byte arrays into uppercase hex text and back. Each
 * decoder has a start-offset overload, and the no-offset version calls it with 0. Every decoder
 * returns -1 instead of throwing when fewer bytes remain after start than the type needs. The
 * concatenation and copy helpers build or fill plain byte arrays, and the copy helper stops
 * quietly at the end of either array.
 */
package com.jalsavex.smart.commons.util.code;

/**
 * 
 * 字节数据转换
 * 
 * 
 *
 */
public class ByteConvertor {

    /**
     *  将short数字转换成小端字节序的字节数组
     */
    public static byte[] shortToBytes(short value) {
        final int length = 2;
        byte[] result = new byte[length];
        // The short is widened to int before shifting, and masking with 0xFF keeps one byte, so
        // 0x1234 becomes {0x34, 0x12}.
        result[length - 1] = (byte) ((value >>> 8) & 0xFF);
        result[length - 2] = (byte) ((value) & 0xFF);
        return result;
    }

    /**
     * 将小端字节序字节转换成short
     */
    public static short bytesToShort(byte[] bytes) {
        return bytesToShort(bytes, 0);
    }

    /**
     * 将小端字节序字节转换成short(使用字节数组特定位置的数据)
     */
    public static short bytesToShort(byte[] bytes, int start) {
        final int length = 2;
        // Returns -1 when fewer than two bytes remain after start, which is the same value that
        // {0xFF, 0xFF} decodes to.
        if (start + length > bytes.length) return -1;
        // Each byte is masked to 0..255 before combining so that its sign bit does not spread;
        // {0x34, 0x12} decodes to 0x1234, and the final cast keeps the low 16 bits.
        return (short) ((bytes[start + length - 2] & 0xFF) | (bytes[start + length - 1] & 0xFF) << 8);
    }

    /**
     * 将int数字转换成小端字节序的字节数组
     */
    public static byte[] intToBytes(int value) {
        final int length = 4;
        byte[] result = new byte[length];
        // Index 3 gets the highest bits, so 0x01020304 is stored as {0x04, 0x03, 0x02, 0x01}.
        result[length - 1] = (byte) ((value >> 24) & 0xFF);
        result[length - 2] = (byte) ((value >> 16) & 0xFF);
        result[length - 3] = (byte) ((value >> 8) & 0xFF);
        result[length - 4] = (byte) ((value) & 0xFF);
        return result;
    }

    /**
     *  将小端字节序字节转换成int
     */
    public static int bytesToInt(byte[] bytes) {
        return bytesToInt(bytes, 0);
    }
    
    /**
     * 将小端字节序字节转换成int(使用字节数组特定位置的数据)
     */
    public static int bytesToInt(byte[] bytes, int start) {
        final int length = 4;
        if (start + length > bytes.length) return -1;
        // The shift by 24 puts the top byte into the sign bit, so {0x00, 0x00, 0x00, 0x80} decodes
        // to Integer.MIN_VALUE.
        return (int) ( (bytes[start + length - 4] & 0xFF)
                | (bytes[start + length - 3] & 0xFF) << 8
                | (bytes[start + length - 2] & 0xFF) << 16
                | (bytes[start + length - 1] & 0xFF) << 24
                );
    }

    /**
     * 将long数字转换成小端字节序的字节数组
     */
    public static byte[] longToBytes(long value) {
        // The least significant byte comes first, which matches the order bytesToLong reads back.
        return new byte[]{
                (byte) ((value) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 32) & 0xFF),
                (byte) ((value >> 40) & 0xFF),
                (byte) ((value >> 48) & 0xFF),
                (byte) ((value >> 56) & 0xFF),
        };
    }

    /**
     * 将小端字节序字节转换成long
     */
    public static long bytesToLong(byte[] bytes) {
        return bytesToLong(bytes, 0);
    }

    /**
     * 将小端字节序字节转换成long(使用字节数组特定位置的数据)
     */
    public static long bytesToLong(byte[] bytes, int start) {
        final int length = 8;
        // Eight bytes are needed from start; otherwise -1 is returned.
        if (start + length > bytes.length) return -1;
        // 每个字节先转成long再移位，避免int移位溢出
        return 
                (bytes[start + length - 8] & 0xFF) |
                (long) (bytes[start + length - 7] & 0xFF) << 8 | 
                (long) (bytes[start + length - 6] & 0xFF) << 16 | 
                (long) (bytes[start + length - 5] & 0xFF) << 24 | 
                (long) (bytes[start + length - 4] & 0xFF) << 32 |
                (long) (bytes[start + length - 3] & 0xFF) << 40 |
                (long) (bytes[start + length - 2] & 0xFF) << 48 |
                // 在小端字节序中该字节是最高位字节
                (long) (bytes[start + length - 1] & 0xFF) << 56;
    }

    /**
     * 字节数组转换成十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++) {
            // Long.toString gives one digit for values below 16, so 0x0A becomes "0" + "A", while
            // a byte of -1 masks to 255 and yields "FF".
            if ((bytes[index] & 0xff) < 0x10) {
                // 字节应该是两位数。不够时左侧补0
                sb.append("0");
            }
            sb.append(Long.toString(bytes[index] & 0xff, 16).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转换成字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // A string with an odd number of characters returns null rather than a partial array.
        if (hexString.length() % 2 == 1)  return null;

        // 去除字符串的前导"0x"
        if (hexString.indexOf("0x") >= 0) {
            hexString = hexString.substring(2, hexString.length());
        }
        byte[] dataBytes = new byte[hexString.length() / 2];

        for (int index = 0; index < hexString.length(); index = index + 2) {
            // Each pair of characters is decoded as a hex number from 0 to 255 and narrowed to a
            // byte, so "FF" becomes -1; a non-hex pair makes Integer.decode throw
            // NumberFormatException.
            dataBytes[index/2] = Integer.decode("0x" + hexString.substring(index, index + 2)).byteValue();
        }
        return dataBytes;
    }

    /**
     * 将字节数组拼接在一起
     */
    public static byte[] concatAll(byte[]... arrays) {

        // A first pass sums the lengths so the result is allocated only once; a null element
        // throws NullPointerException here.
        int totalLength = 0;
        for (byte[] array : arrays) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;
        for (byte[] array : arrays) {
            // currentIndex marks where the next array starts, so {1, 2} and {3} give {1, 2, 3}.
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;
    }

    /**
     * 拷贝
     */
    public static void copyBytes(byte[] sourceData, byte[] dstData, int startSrcPosition, int length) {

        for (int index = 0; index < length; index++) {

            // Writing always starts at dstData index 0 and stops early at the end of either array,
            // so with a source length of 5, start 3 and length 4, only two bytes are copied.
            if (startSrcPosition + index >= sourceData.length)   return;
            if (index >= dstData.length)  return;

            dstData[index] = sourceData[startSrcPosition + index];
        }
    }
}
