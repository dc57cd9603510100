/*
 * Copies a byte array without its leading run of a given byte value; trimming zero bytes is the
 * provided shortcut.
 */
package com.calranix.web3j.utils;

import java.util.Arrays;

public class Bytes {

    private Bytes() {
    }

    public static byte[] trimLeadingBytes(byte[] value, byte b) {
        int first = 0;
        // The loop stops one short of the end, so the last byte always stays: {0,0,0} gives first
        // = 2 and returns {0}, while an empty array returns empty.
        for (int i = 0; i < value.length - 1; i++) {
            if (value[i] == b) {
                first++;
            } else {
                break;
            }
        }
        return Arrays.copyOfRange(value, first, value.length);
    }

    public static byte[] trimLeadingZeroes(byte[] value) {
        return trimLeadingBytes(value, (byte) 0);
    }
}
