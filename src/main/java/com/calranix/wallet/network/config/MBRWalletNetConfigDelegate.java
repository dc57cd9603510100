/*
 * Carries the wallet network settings as plain strings, set one at a time through the setters.
 * This class does no checking and applies no fallback itself, so an empty or null value is passed
 * on unchanged to whatever reads it.
 */
package com.calranix.wallet.network.config;

/**
 * Settings of the wallet network: the server host (no trailing slash; empty falls back to
 * MBRProtocolConfig's), the app's numeric merchant id and channel, the push id, the client's RSA
 * private key (Base64 PKCS#8) and the server's RSA public key (Base64 X.509; empty falls back to
 * MBRProtocolConfig.WALLET_PUBLIC_KEY).
 */
public class MBRWalletNetConfigDelegate {

    private String host;
    private String channel;
    /**
     * Header holds the merchant id as a long, so this string is expected to contain digits only.
     */
    private String merchantId;
    /**
     * Secret key material. Per MessageCipher, the client's private key signs requests and opens
     * answers.
     */
    private String privateKey;
    /**
     * Used for the other direction: it checks the server's signatures and wraps the key of each
     * request.
     */
    private String publicKey;
    private String pushId;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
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

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
