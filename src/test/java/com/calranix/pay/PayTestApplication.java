/*
 * Builds the pay SDK configuration in code when the test application is created. Network settings
 * go into a wallet network delegate, that into a wallet delegate, and the wallet and OTC settings
 * into the delegate PayCore receives before init. The host and RSA private key are made once and
 * kept in static fields, so later creations reuse them.
 */
package com.calranix.pay;

import android.content.Context;

import com.calranix.network.frame.exception.MBRExceptionHelper;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.config.IPayCoreConfigDelegate;
import com.calranix.pay.core.config.OTCConfig;
import com.calranix.pay.core.config.PayCoreConfigDelegate;
import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.config.MBRWalletConfigDelegate;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfig;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;
import com.jalsavex.smart.basic.app.SmartApplication;

import java.net.ServerSocket;
import java.security.KeyPairGenerator;

import android.util.Base64;

/**
 * The pay SDK set up the way UnitPayApplication.initPaySdk sets it up, with the delegate written
 * here. The server host is a loopback port nobody listens on: these tests make no server calls of
 * their own.
 */
public class PayTestApplication extends SmartApplication {

    public static final String OTC_URL = "http://127.0.0.1/otc/index.html";
    public static final String OTC_INTERFACE = "otcBridge";

    /**
     * Filled lazily by the synchronized getters below and never cleared.
     */
    private static String privateKey;
    private static String host;

    @Override
    protected void onCreating() {
        // The base application's setup runs before the SDK is configured.
        super.onCreating();
        MBRExceptionHelper.setPrefix("QIANLONG_");
        PayCore.instance().setConfigDelegate(delegate(this));
        try {
            // Called only after the delegate is set; a failure stops application creation with an
            // IllegalStateException instead of letting tests run without the SDK.
            PayCore.instance().init();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static IPayCoreConfigDelegate delegate(final Context context) {
        final MBRWalletNetConfigDelegate net = new MBRWalletNetConfigDelegate();
        net.setHost(host());
        net.setChannel("1");
        net.setMerchantId("1");
        net.setPushId("push-test");
        net.setPrivateKey(privateKey());
        // Anonymous delegates that return the objects built just above; every call returns the
        // same instance.
        final IMBRWalletNetConfigDelegate netDelegate = new IMBRWalletNetConfigDelegate() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getLanguage() {
                return MBRWalletNetConfig.EN_US;
            }

            @Override
            public MBRWalletNetConfigDelegate getMBRWalletNetConfig() {
                return net;
            }
        };
        final MBRWalletConfigDelegate wallet = new MBRWalletConfigDelegate();
        wallet.setChain(MBRWalletConfig.CHAIN_MAIN);
        wallet.setNetworkConfigDelegate(netDelegate);
        final IMBRWalletConfigDelegate walletDelegate = new IMBRWalletConfigDelegate() {
            @Override
            public MBRWalletConfigDelegate getMBRWalletConfig() {
                return wallet;
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
        // builderDefault supplies the rest of the pay settings; only the OTC page and its
        // interface name are set here.
        final PayCoreConfigDelegate pay = PayCoreConfigDelegate.builderDefault();
        OTCConfig otc = new OTCConfig();
        otc.setUrl(OTC_URL);
        otc.setInterfaceName(OTC_INTERFACE);
        pay.setOtcConfig(otc);
        return new IPayCoreConfigDelegate() {
            @Override
            public IMBRWalletConfigDelegate getWalletConfigDelegate() {
                return walletDelegate;
            }

            @Override
            public PayCoreConfigDelegate getPayCoreConfigDelegate() {
                return pay;
            }
        };
    }

    private static synchronized String host() {
        if (host == null) {
            // Binding port 0 picks a free port; the socket closes when the try block ends, so
            // nothing listens there afterwards and any request to the host fails to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                host = "http://127.0.0.1:" + socket.getLocalPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    private static synchronized String privateKey() {
        if (privateKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // A 1024-bit RSA key pair is generated and only the private half is kept, as
                // Base64 of its encoded bytes.
                generator.initialize(1024);
                // NO_WRAP keeps the encoded key on one line.
                privateKey = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(),
                        Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return privateKey;
    }
}
