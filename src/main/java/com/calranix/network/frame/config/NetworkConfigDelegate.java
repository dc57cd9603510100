/*
 * Plain setter-filled holder that checks nothing. A null or malformed key passes through here and
 * only fails once DCPEncryptor parses it; a null key throws IllegalArgumentException there.
 */
package com.calranix.network.frame.config;

/**
 * Settings of the pay-core REST stack (BaseRestDao): the server host, the app's merchant id and
 * channel, the push id, the client's RSA private key (Base64 PKCS#8) and the server's RSA public
 * key (Base64 X.509). NetworkConfig reads them once, at init.
 */
public class NetworkConfigDelegate {

    private String host;
    private String merchantId;
    private String channel;
    private String pushId;
    /**
     * Signs outgoing bodies and unwraps the AES key of answers.
     */
    private String privateKey;
    /**
     * Wraps the AES key of outgoing bodies and verifies the signature of answers.
     */
    private String publicKey;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
