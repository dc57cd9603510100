/*
 * Immutable error value: four shared constants cover codes 1001 to 1004, and the public
 * constructor makes any other code.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * Error handed to the OTC page's failure callback, written as {"code":..,"msg":..}.
 */
public class OTCError {

    /**
     * Shared instances; compare errors by code, since a new OTCError with the same code is a
     * different object.
     */
    public static final OTCError PARAMS_ERROR = new OTCError(1001, "params error");
    public static final OTCError ACCOUNT_GET_ERROR = new OTCError(1002, "get accounts failed");
    public static final OTCError TRANSFER_ERROR = new OTCError(1003, "transfer failed");
    public static final OTCError TRANSFER_UN_SUPPORT_COIN = new OTCError(1004, "coin not supported");

    private int code;
    private String msg;

    public OTCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
