/*
 * Builds an SSLSocketFactory whose trust comes only from X.509 certificates read from PEM text or
 * from a file. The certificates go into a fresh in-memory KeyStore, a TrustManagerFactory is built
 * on that store, and an SSLContext of the given protocol is set up with its trust managers. Every
 * failure is logged and returns null.
 */
package com.jalsavex.smart.network.util;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 根据https证书创建只信任该证书的SSLSocketFactory（用于自签名证书）
 */
public final class SSLSocketFactoryUtils {

    private static final String TAG = "SSLSocketFactoryUtils";

    private SSLSocketFactoryUtils() {
    }

    /**
     * @param certificateFileUrl X.509证书：文件路径（可带file://前缀）或PEM文本
     * @param protocol           SSLContext协议，为空时使用"SSL"
     * @return 创建失败时返回null
     */
    public static SSLSocketFactory createSSLSocketFactory(String certificateFileUrl, String protocol) {
        if (certificateFileUrl == null || certificateFileUrl.trim().length() == 0) {
            return null;
        }
        if (protocol == null || protocol.trim().length() == 0) {
            protocol = "SSL";
        }
        InputStream in = null;
        try {
            if (certificateFileUrl.contains("-----BEGIN")) {
                in = new ByteArrayInputStream(certificateFileUrl.getBytes("US-ASCII"));
            } else {
                String path = certificateFileUrl.startsWith("file://")
                        ? certificateFileUrl.substring("file://".length()) : certificateFileUrl;
                in = new FileInputStream(path);
            }
            Collection<? extends Certificate> certificates =
                    CertificateFactory.getInstance("X.509").generateCertificates(in);
            if (certificates.isEmpty()) {
                Logger.w(TAG, "no certificate in " + certificateFileUrl);
                return null;
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store; without this call,
            // setCertificateEntry would throw.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : certificates) {
                // Every certificate in the input is trusted, under the aliases ca0, ca1 and so on,
                // in read order.
                keyStore.setCertificateEntry("ca" + (index++), certificate);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance(protocol);
            // No key managers are given, so no client certificate is offered; the null random lets
            // the platform pick its default source.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            Logger.e(TAG, "createSSLSocketFactory failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on success and on failure alike, so the file is closed even when parsing
            // throws.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
