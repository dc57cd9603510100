/*
 * Part of the stand-in for the app's own server (which can't be had): see WalletServer.
 * An answer that is not "200": the server sends {"code": code, "msg": text} with no data, and the
 * client raises it as MBRDaoException with that code and text.
 */
package com.calranix.server;

public class ApiError extends Exception {

    /** Unreadable or missing request field. */
    public static final String BAD_REQUEST = "400";
    /** Token header missing or unreadable, or no client key for its merchantId. */
    public static final String BAD_TOKEN = "4001";
    /** The request body's signature does not verify, or the body can't be opened. */
    public static final String BAD_SIGNATURE = "4002";
    /** Unknown coin, merchant, order, notification or transaction. */
    public static final String NOT_FOUND = "404";
    /** The sender's balance does not cover amount and fee. */
    public static final String INSUFFICIENT_FUNDS = "5001";
    /** A signed transaction that does not verify or does not match the one txCreate built. */
    public static final String TX_REJECTED = "5002";
    /** A merchant order that was paid already. */
    public static final String ORDER_PAID = "5003";
    public static final String SERVER_ERROR = "500";

    private final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The text in the request's language: Chinese for zh_*, English otherwise.
     */
    public static ApiError of(String code, String lang, String en, String zh) {
        return new ApiError(code, ServerState.text(lang, en, zh));
    }
}
