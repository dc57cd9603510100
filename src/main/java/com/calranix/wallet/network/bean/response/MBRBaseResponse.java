/*
 * Generic wrapper whose T is chosen per call, such as MBRPayResponse. Because of erasure, a mapper
 * needs the full generic type to build T; given only the raw class, data comes back as a map.
 */
package com.calranix.wallet.network.bean.response;

import java.io.Serializable;

/**
 * Decrypted inner answer of the wallet API: {"code":"200","msg":"ok","data":<payload>}.
 */
public class MBRBaseResponse<T> implements Serializable {

    /**
     * Kept as text, so test it by string equality, not as a number.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
