/*
 * Plain IMBRError value holding a code, an optional message and a server flag. The static
 * constants give the framework's local codes without messages, so their text comes from string
 * resources that MBRExceptionHelper looks up by code.
 */
package com.calranix.network.frame.exception;

public class MBRError implements IMBRError {
    public static final MBRError UNKNOWN_ERROR = new MBRError("FRAME/UNKNOWN_ERROR");
    public static final MBRError PARAM_ERROR = new MBRError("FRAME/PARAM_ERROR");
    public static final MBRError REQUEST_ERROR = new MBRError("FRAME/REQUEST_ERROR");
    public static final MBRError RESPONSE_DECRYPT_ERROR = new MBRError("FRAME/RESPONSE_DECRYPT_ERROR");
    public static final MBRError CHANNEL_EMPTY_ERROR = new MBRError("FRAME/CHANNEL_EMPTY_ERROR");
    public static final MBRError MERCHANT_EMPTY_ERROR = new MBRError("FRAME/MERCHANT_EMPTY_ERROR");
    public static final MBRError PRIVATE_KEY_EMPTY_ERROR = new MBRError("FRAME/PRIVATE_KEY_EMPTY_ERROR");
    public static final MBRError PUBLIC_KEY_EMPTY_ERROR = new MBRError("FRAME/PUBLIC_KEY_EMPTY_ERROR");
    private static final String UNKNOWN_ERROR_CODE = "FRAME/UNKNOWN_ERROR";
    private static final String PARAM_ERROR_CODE = "FRAME/PARAM_ERROR";
    private static final String REQUEST_ERROR_CODE = "FRAME/REQUEST_ERROR";
    private static final String RESPONSE_DECRYPT_ERROR_CODE = "FRAME/RESPONSE_DECRYPT_ERROR";
    private static final String CHANNEL_EMPTY_ERROR_CODE = "FRAME/CHANNEL_EMPTY_ERROR";
    private static final String MERCHANT_EMPTY_ERROR_CODE = "FRAME/MERCHANT_EMPTY_ERROR";
    private static final String PRIVATE_KEY_EMPTY_ERROR_CODE = "FRAME/PRIVATE_KEY_EMPTY_ERROR";
    private static final String PUBLIC_KEY_EMPTY_ERROR_CODE = "FRAME/PUBLIC_KEY_EMPTY_ERROR";
    private String mCode;
    private String mMessage;
    private boolean mFromServer;

    /**
     * The message stays null and fromServer stays false; the local constants are built this way.
     */
    public MBRError(String code) {
        this.mCode = code;
    }

    public MBRError(String code, String msg) {
        this.mCode = code;
        this.mMessage = msg;
    }

    /**
     * BaseRestDao passes true here for codes and messages read from a server response.
     * MBRExceptionHelper then prefers the message over resource text.
     */
    public MBRError(String code, String msg, boolean isServer) {
        this.mCode = code;
        this.mMessage = msg;
        this.mFromServer = isServer;
    }

    public boolean fromServer() {
        return this.mFromServer;
    }

    /**
     * Final, so a subclass cannot change the code that equals compares.
     */
    public final String getCode() {
        return this.mCode;
    }

    public String getDescription() {
        return this.mMessage;
    }

    /**
     * Equality looks only at codes and accepts any IMBRError. For example, new
     * MBRError("FRAME/PARAM_ERROR", "x") equals PARAM_ERROR, and two null codes also count as
     * equal.
     */
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof IMBRError)) {
            return false;
        }
        String otherCode = ((IMBRError) o).getCode();
        return this.mCode == null ? otherCode == null : this.mCode.equals(otherCode);
    }
}
