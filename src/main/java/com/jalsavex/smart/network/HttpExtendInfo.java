/*
 * Carries an optional SSL socket factory and hostname verifier, and NetworkClientManager uses each
 * instance as a cache key for its clients. The two-argument constructor builds the factory from a
 * certificate file and a protocol. When that succeeds, it derives an integer key from both
 * strings. equals compares that key, or the factories when there is no key, together with the
 * verifier's identity. hashCode mixes the hashes of the factory and the verifier.
 */
package com.jalsavex.smart.network;

import com.jalsavex.smart.network.util.SSLSocketFactoryUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 网络请求扩展信息，用于支持https证书自签名、主机名校验等特殊配置，对每一个扩展信息会缓存一个NetworkClient
 *
 */
public class HttpExtendInfo {

    private SSLSocketFactory sslSocketFactory = null;
    private HostnameVerifier hostnameVerifier = null;
    /**
     * Stays -1 unless the certificate constructor produced a factory; equals treats -1 as the
     * signal to compare the factories instead.
     */
    private int cacheKey = -1;


    public HttpExtendInfo(){
    }

    /**
     *
     * @param certificateFileUrl   https证书文件
     * @param protocol 协议，如果该参数为空，则使用默认的"SSL"协议
     */
    public HttpExtendInfo(String certificateFileUrl , String protocol){
        // A null result leaves the factory null and cacheKey at -1, so the instance behaves like
        // one built with the no-argument constructor.
        sslSocketFactory = SSLSocketFactoryUtils.createSSLSocketFactory(certificateFileUrl, protocol);

        if(sslSocketFactory != null) {
            // Normalizing here means a null or blank protocol produces the same key as an explicit
            // "SSL".
            if(protocol == null || protocol.trim().length() == 0) {
                protocol = "SSL";
            }
            // 保证：certificateFile和protocol相同才会匹配到缓存的NetworkClient
            cacheKey = 31 * certificateFileUrl.hashCode() + protocol.hashCode();
        }
    }


    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }


    /**
     * sslSocketFactory和hostnameVerifier相同时，表示是相同的HttpExtendInfo
     */
    @Override
    public int hashCode() {
        // A null member contributes the hash of a fixed placeholder string, so instances whose
        // members are both null hash alike.
        int a = sslSocketFactory != null ? sslSocketFactory.hashCode() : "sslSocketFactory".hashCode();
        int b = hostnameVerifier != null ? hostnameVerifier.hashCode() : "hostnameVerifier".hashCode();
        return 31 * a + b;
    }


    /**
     * sslSocketFactory和hostnameVerifier相同时，表示是相同的HttpExtendInfo
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        if(obj instanceof HttpExtendInfo) {
            HttpExtendInfo info = (HttpExtendInfo) obj;

            if(this.getSslSocketFactory() == null && info.getSslSocketFactory() != null) {
                return false;
            }

            // 创建ClientCache的条件是：sslSocketFactory相同
            boolean keyEqual = false;
            if(this.cacheKey != -1) {
                keyEqual = this.cacheKey == info.cacheKey;
            } else {
                // 两者都为null时视为相同
                keyEqual = this.getSslSocketFactory() == null
                        || this.getSslSocketFactory().equals(info.getSslSocketFactory());
            }

            // Verifiers match only when they are the same object or both null; the verifier's own
            // equals is not consulted.
            boolean hostnameVerifierEqual = this.getHostnameVerifier() == info.getHostnameVerifier();

            return keyEqual && hostnameVerifierEqual;
        }
        return false;
    }
}
