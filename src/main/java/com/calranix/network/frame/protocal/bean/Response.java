/*
 * Generic Jackson bean for answers, with R as the payload type (String in the outer EncResponse).
 * Unknown JSON fields are skipped, and the message is read from "msg" or "message" but always
 * written as "msg".
 */
package com.calranix.network.frame.protocal.bean;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Inner, decrypted answer: {"code":"200","msg":"ok","data":<payload>}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response<R> {

    /**
     * Text such as "200", so compare it with equals, not as a number.
     */
    private String code;
    @JsonProperty("msg")
    @JsonAlias("message")
    private String responseMsg;
    private R data;

    public Response() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("msg")
    public String getResponseMsg() {
        return responseMsg;
    }

    @JsonProperty("msg")
    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public R getData() {
        return data;
    }

    public void setData(R data) {
        this.data = data;
    }
}
