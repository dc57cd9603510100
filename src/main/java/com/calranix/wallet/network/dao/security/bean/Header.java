/*
 * A bean that is turned into JSON and then Base64 to form a request's token header. In the
 * example, the JSON keys match the field names, so renaming a field would change what the server
 * receives. The header carries none of the body's data, only the body's signature, together with
 * device, merchant and version details.
 */
package com.calranix.wallet.network.dao.security.bean;

/**
 * The token header of a wallet request: Base64 (no line breaks) of this bean's JSON, e.g.
 * {"device":{...},"signType":"RSA2","signature":"...","merchantId":123,"apiVersion":"0.1",
 * "timestamp":1700000000000}. signature is the request body's signature (see MessageCipher).
 */
public class Header {
    private Device device;
    /**
     * "RSA2" names the SHA256withRSA signature described in MessageCipher.
     */
    private String signType;
    private String signature;
    /**
     * A long here, while the config keeps the merchant id as a string, so the string has to be
     * converted before it is set.
     */
    private long merchantId;
    private String apiVersion;
    /**
     * A millisecond count, as the example value 1700000000000 shows.
     */
    private long timestamp;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
