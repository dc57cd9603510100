/*
 * Converts byte arrays to hexadecimal text by delegating to the bitcoinj hex encoder.
 */
package com.belrerel.utils;

import org.bitcoinj.core.Utils;

/**
 * Hex text of raw bytes, as signed transactions are handed on.
 */
public class Hex {

    /**
     * Two lower-case digits per byte, no "0x" prefix.
     */
    public static String encodeHexString(byte[] data) {
        return Utils.HEX.encode(data);
    }
}
