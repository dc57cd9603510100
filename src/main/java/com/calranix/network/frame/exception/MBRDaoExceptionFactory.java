/*
 * Static shortcuts that build MBRDaoException instances, most of them from the shared MBRError
 * constants. Each configuration or request failure therefore carries a fixed code.
 */
package com.calranix.network.frame.exception;

public class MBRDaoExceptionFactory {
    /**
     * Delegates to the wrapping constructor, which keeps a library Status or copies the error of
     * an MBRDaoException.
     */
    public static MBRDaoException error(Throwable e) {
        return new MBRDaoException(e);
    }

    /**
     * Builds an error with a null code and the text as its message. MBRExceptionHelper then finds
     * no code resource and falls back to its default text, because the error is not flagged as
     * coming from the server.
     */
    public static MBRDaoException error(String e) {
        return new MBRDaoException(null, e);
    }

    public static MBRDaoException error(IMBRError e) {
        return new MBRDaoException(e);
    }

    public static MBRDaoException unknownError() {
        return new MBRDaoException(MBRError.UNKNOWN_ERROR);
    }

    public static MBRDaoException paramError() {
        return new MBRDaoException(MBRError.PARAM_ERROR);
    }

    public static MBRDaoException requestError() {
        return new MBRDaoException(MBRError.REQUEST_ERROR);
    }

    public static MBRDaoException channelEmptyError() {
        return new MBRDaoException(MBRError.CHANNEL_EMPTY_ERROR);
    }

    public static MBRDaoException merchantIdEmptyError() {
        return new MBRDaoException(MBRError.MERCHANT_EMPTY_ERROR);
    }

    public static MBRDaoException privateKeyEmptyError() {
        return new MBRDaoException(MBRError.PRIVATE_KEY_EMPTY_ERROR);
    }

    public static MBRDaoException publicKeyEmptyError() {
        return new MBRDaoException(MBRError.PUBLIC_KEY_EMPTY_ERROR);
    }
}
