package com.calranix.network.frame.protocal.bean;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Outer envelope of every answer: {"code":"200","msg":"ok","data":"<JSON text>"}. data is a JSON
 * string holding key, iv, cipher and signature (see DCPEncryptor); it is absent on errors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EncResponse {

    private String code;
    @JsonProperty("msg")
    @JsonAlias("message")
    private String responseMsg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
