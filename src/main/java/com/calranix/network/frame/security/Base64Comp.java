/*
 * Fixes the android.util.Base64 flags for the whole network frame in one place; for example the
 * bytes 1, 2, 3 encode to "AQID".
 */
package com.calranix.network.frame.security;

import android.util.Base64;

/**
 * Base64 of the network frame: standard alphabet, with padding and without line breaks, so the
 * text can travel in an HTTP header (the token) and in JSON.
 */
public class Base64Comp {

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and other white space in the text are skipped.
     */
    public static byte[] decode(String base64) {
        // Malformed input, such as wrong padding, makes android.util.Base64 throw
        // IllegalArgumentException.
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
