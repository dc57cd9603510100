/*
 * Reads the server and guard settings once, in the constructor of a lazily created singleton, and
 * hands them to the pay core through delegate objects. toDelegate wraps two lazily built,
 * synchronized holders. The first is one wallet configuration whose network delegate makes a fresh
 * net configuration on every call. The second is one pay-core configuration, which also carries
 * the OTC address. Every delegate returned by toDelegate reaches these same two holders, so a
 * change one user makes to them is seen by all users. The context and the language are fetched
 * when they are asked for and are never stored.
 */
package com.calranix.unitpay.app.config;

import android.content.Context;

import com.calranix.pay.core.config.IPayCoreConfigDelegate;
import com.calranix.pay.core.config.OTCConfig;
import com.calranix.pay.core.config.PayCoreConfigDelegate;
import com.calranix.unitpay.push.JPushManager;
import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.config.MBRWalletConfigDelegate;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRProtocolConfig;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;

import zenratro.app.App;
import zenratro.language.LanguageManager;

/**
 * The app's configuration of the pay core, the wallet and its network layer. The server
 * settings are read once, at start (see AppSettings, prefix "unitpay."):
 * <ul>
 * <li>host: base URL of the API server, without a trailing slash (default
 * MBRProtocolConfig.getDefaultHost());</li>
 * <li>serverPublicKey: the server's RSA public key, Base64 X.509 (default
 * MBRProtocolConfig.WALLET_PUBLIC_KEY);</li>
 * <li>clientPrivateKey: the app's RSA private key, Base64 PKCS#8, whose public half the server
 * holds for the merchant id;</li>
 * <li>channel and merchantId (a number): who the app is to the server;</li>
 * <li>privacySystem: the "system" the privacy policy page is asked for (default "qianlong");</li>
 * <li>guard.leaveLimitMs: how long the app may stay in the background before the app lock asks
 * for the PIN or fingerprint (default 60000).</li>
 * </ul>
 * channel, merchantId and clientPrivateKey have no default: without them the network layer
 * refuses to start, and PayCore.init fails.
 */
public class PayConfig {

    private static PayConfig instance;

    /**
     * The method is synchronized on the class, so concurrent first calls still build and read the
     * settings only once.
     */
    public static synchronized PayConfig getInstance() {
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    private final String host;
    private final String serverPublicKey;
    private final String clientPrivateKey;
    private final String channel;
    private final String merchantId;
    private final String privacySystem;
    private final long guardLeavingLimitTime;

    private MBRWalletConfigDelegate walletConfig;
    private PayCoreConfigDelegate payCoreConfig;

    /**
     * The constructor must not call ServerConfig.getOtcUrl: that method calls getInstance while
     * instance is still null, which would build another PayConfig, and so on without end.
     */
    private PayConfig() {
        String configuredHost = AppSettings.get("host", MBRProtocolConfig.getDefaultHost());
        // Strips every trailing slash, not just one, so a host ending in two slashes loses both
        // and paths can be joined with a single "/".
        while (configuredHost.endsWith("/")) {
            configuredHost = configuredHost.substring(0, configuredHost.length() - 1);
        }
        host = configuredHost;
        serverPublicKey = AppSettings.get("serverPublicKey", MBRProtocolConfig.WALLET_PUBLIC_KEY);
        // The empty defaults leave the key, channel and merchant id unset; they are passed on
        // exactly as read, with no check here.
        clientPrivateKey = AppSettings.get("clientPrivateKey", "");
        channel = AppSettings.get("channel", "");
        merchantId = AppSettings.get("merchantId", "");
        privacySystem = AppSettings.get("privacySystem", "qianlong");
        // The default comes from a freshly built default pay-core configuration, so it follows
        // that class instead of a number kept in this one.
        guardLeavingLimitTime = AppSettings.getLong("guard.leaveLimitMs",
                PayCoreConfigDelegate.builderDefault().getGuardLeavingLimitTime());
    }

    public String getHost() {
        return host;
    }

    /**
     * The wallet wrapper is built once per call and captured by the outer wrapper, so
     * getWalletConfigDelegate returns the same object every time for one result of this method.
     */
    public IPayCoreConfigDelegate toDelegate() {
        final IMBRWalletConfigDelegate walletDelegate = new IMBRWalletConfigDelegate() {
            @Override
            public MBRWalletConfigDelegate getMBRWalletConfig() {
                return getWalletConfig();
            }

            @Override
            public Context getContext() {
                return App.getAppContext();
            }
        };
        return new IPayCoreConfigDelegate() {
            @Override
            public IMBRWalletConfigDelegate getWalletConfigDelegate() {
                return walletDelegate;
            }

            @Override
            public PayCoreConfigDelegate getPayCoreConfigDelegate() {
                return getPayCoreConfig();
            }
        };
    }

    /**
     * One instance for the whole run: PayCore adds its compatible config to it before the wallet
     * starts.
     */
    private synchronized MBRWalletConfigDelegate getWalletConfig() {
        // Built once under the instance lock; the chain and wallet mode set here apply to every
        // later caller.
        if (walletConfig == null) {
            walletConfig = new MBRWalletConfigDelegate();
            walletConfig.setChain(MBRWalletConfig.CHAIN_MAIN);
            walletConfig.setWalletMode(MBRWalletConfigDelegate.WALLET_MODE_SINGLE);
            walletConfig.setNetworkConfigDelegate(new IMBRWalletNetConfigDelegate() {
                @Override
                public Context getContext() {
                    return App.getAppContext();
                }

                @Override
                public String getLanguage() {
                    // Read again on each call, so any request made after a language change carries
                    // the new language.
                    return LanguageManager.getInstance().getCurrentLanguageNameForServer();
                }

                @Override
                public MBRWalletNetConfigDelegate getMBRWalletNetConfig() {
                    return createNetConfig();
                }
            });
        }
        return walletConfig;
    }

    /**
     * Built on each request, so it carries the push registration id known at that moment.
     */
    private MBRWalletNetConfigDelegate createNetConfig() {
        MBRWalletNetConfigDelegate config = new MBRWalletNetConfigDelegate();
        config.setHost(host);
        config.setPublicKey(serverPublicKey);
        config.setPrivateKey(clientPrivateKey);
        config.setChannel(channel);
        config.setMerchantId(merchantId);
        Context context = App.getAppContext();
        // Without a context, the push id stays unset on this configuration and the rest is still
        // returned.
        if (context != null) {
            config.setPushId(JPushManager.getInstance(context).getRegistrationId());
        }
        return config;
    }

    private synchronized PayCoreConfigDelegate getPayCoreConfig() {
        // Shares the instance lock with getWalletConfig, so the two lazy builds never run at the
        // same time.
        if (payCoreConfig == null) {
            payCoreConfig = PayCoreConfigDelegate.builderDefault();
            payCoreConfig.setMerchantDesHost(host);
            payCoreConfig.setPrivateUrlSystem(privacySystem);
            payCoreConfig.setGuardLeavingLimitTime(guardLeavingLimitTime);
            OTCConfig otcConfig = new OTCConfig();
            // The OTC address is resolved here, after the singleton has been stored. That ordering
            // is what allows ServerConfig to call getInstance for the host without building a
            // second instance.
            otcConfig.setUrl(ServerConfig.getOtcUrl());
            otcConfig.setInterfaceName("android");
            payCoreConfig.setOtcConfig(otcConfig);
        }
        return payCoreConfig;
    }
}
