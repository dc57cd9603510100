/*
 * Static protocol constants: default hosts, relative URI templates and a built-in RSA public key,
 * which MBRWalletNetConfig falls back on when its config leaves the host or key empty.
 */
package com.calranix.wallet.network.config;

/**
 * 协议相关
 */
public class MBRProtocolConfig {
    private static final String host = "https://api.wallet.example";
    private static final String host_pay = "https://api.wallet.example";

    /**
     * These are relative paths with no host; {0} and {1} are placeholders to be filled with the
     * language and the channel.
     */
    public static final String FEE_HELP_URI = "/client/help/content?id=30582357769400&language={0}&channel={1}";
    public static final String PRIVATE_POLICY_URL = "/client/about/queryPrivacyPolicy?language={0}&channel={1}";
    /**
     * Same path as PRIVATE_POLICY_URL, but the second placeholder takes a system value instead of
     * the channel.
     */
    public static final String PRIVATE_POLICY_URL_SYSTEM = "/client/about/queryPrivacyPolicy?language={0}&system={1}";


    //rsa公钥
    public static final String WALLET_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgUtjUwQCpo5c49BHhU+k+DU5XYA5Ww9+Jeql9J4IzvHoW1ChX2tDiBPwB+pJbrUE9EEw+jEuj9QQIKyQwBbYpyoNh0uJMsGJJRcuIJYEsznw4wzvU/q9U0OcYJfQ9Qu5xQ3dH2yk1CS4v2Ai1v+wngZ1t4hcvKW2Ccbyh4SGxVQHhOCC4JchFHgmsRsytjIzZHxOGMvzhRy2fjHcYMyGNpgqHBMHx4sTtIdrKZ52MQ+A/Vjj3iznXbLNRxz5PtFO/c2iX8l6FbYj6iMXmcUZlUv08g7H1+hLObVHbDBLML/DkwQwpxz26f9S6jgR7XBBD31+tc5Vlede7cYWDLmx9QIDAQAB";

    /**
     * MBRWalletNetConfig.getHost returns this when the configured host is empty.
     */
    public static String getDefaultHost() {
        return host;
    }

    /**
     * MBRWalletNetConfig.getPayHost returns this when the configured host is empty.
     */
    public static String getDefaultPayHost() {
        return host_pay;
    }
}
