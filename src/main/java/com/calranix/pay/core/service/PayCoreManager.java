/*
 * Starts the pay core from one config delegate and runs the initialize hook of components
 * registered with it. init checks the delegate, stores the config, sets up compatibility data and
 * optionally turns off fingerprint use. It then initializes the wallet once, hands network
 * settings to XNetwork, and finally runs initialize on every registered component inside a named
 * SimpleTask. register keeps at most one component per class in a lock-guarded WeakHashMap and
 * calls initialize immediately, so a component registered before init has initialize run again by
 * init's task.
 */
package com.calranix.pay.core.service;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.XNetwork;
import com.calranix.network.frame.config.INetworkConfigDelegate;
import com.calranix.network.frame.config.NetworkConfigDelegate;
import com.calranix.pay.core.compatible.PayCompatible;
import com.calranix.pay.core.config.IPayCoreConfigDelegate;
import com.calranix.pay.core.config.PayCoreConfig;
import com.calranix.pay.core.error.PayCoreError;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfig;
import com.calranix.wallet.network.config.MBRWalletNetConfigDelegate;

import java.util.WeakHashMap;

import zenratro.task.SimpleTask;

public enum PayCoreManager {

    INSTANCE;

    private static final String TAG = "PayCoreManager";

    /**
     * Keyed by component class; because a WeakHashMap holds its keys weakly, an entry can
     * disappear once its class is no longer reachable.
     */
    private WeakHashMap<Class<?>, Initializable> mDelegates = new WeakHashMap<>();
    /**
     * Set before the wallet is initialized, so repeated init calls skip wallet setup. It is reset
     * when wallet init throws MBRWalletException, so a later call can retry.
     */
    private Boolean mWalletInitStatus = false;

    public void init(IPayCoreConfigDelegate delegate) throws PayCoreException {

        if (delegate == null) {
            throw PayCoreExceptionFactory.error(PayCoreError.CONFIG_ERROR);
        }

        // init config
        PayCoreConfig.INSTANCE.init(delegate);

        // init compatible
        PayCompatible.INSTANCE.init();

        // disable fingerprint
        if (!PayCoreConfig.INSTANCE.isEnableFingerMode()) {
            // Reads the config stored above, which is why PayCoreConfig is initialized first.
            // getSecurityService creates and caches GuardSecurityService if nothing has asked for
            // it yet.
            PayCoreFactory.INSTANCE.getSecurityService().setTouchIdEnable(false);
        }

        // init mbr wallet
        initWallet(delegate.getWalletConfigDelegate());

        // init network
        initNetwork(delegate);

        // delegate init
        SimpleTask.run("PayCore init", () -> {
            try {
                // Takes the same lock as register, so register cannot add entries while the key
                // set is being iterated.
                synchronized (this.mDelegates) {
                    for (Class clazz : this.mDelegates.keySet()) {
                        Initializable initializable = this.mDelegates.get(clazz);
                        if (initializable != null) {
                            initializable.initialize();
                        }
                    }
                }
            } catch (Exception e) {
                // A failing initialize ends the loop, so components after it in the map are not
                // initialized by this run.
                Logger.log(e);
                return e;
            }
            return null;
        }, e -> Logger.w(TAG, "" + e));
    }

    /**
     * Copies PayCompatible's wallet config into the delegate's wallet config, which is why init
     * sets up PayCompatible before calling this. It then starts MBRWallet and rethrows wallet
     * failures as PayCoreException.
     */
    private void initWallet(IMBRWalletConfigDelegate delegate) throws PayCoreException {
        synchronized (this.mWalletInitStatus) {
            if (this.mWalletInitStatus) {
                return;
            }
            this.mWalletInitStatus = true;
        }

        try {
            // set compatible config
            delegate.getMBRWalletConfig().setCompatibleConfig(PayCompatible.INSTANCE.getWalletCompatibleConfig());

            // init wallet
            MBRWallet.instance().init(delegate);
        } catch (MBRWalletException e) {
            this.mWalletInitStatus = false;
            throw PayCoreExceptionFactory.error(e);
        }
    }

    private void initNetwork(IPayCoreConfigDelegate delegate) throws PayCoreException {
        // init network
        IMBRWalletNetConfigDelegate netConfigDelegate = delegate.getWalletConfigDelegate().getMBRWalletConfig().getNetworkConfigDelegate();

        // The anonymous delegate reads the wallet network config each time XNetwork calls it, so
        // getNetworkConfig builds a new NetworkConfigDelegate from current values on every call.
        XNetwork.INSTANCE.init(new INetworkConfigDelegate() {
            @Override
            public String getLanguage() {
                return netConfigDelegate.getLanguage();
            }

            @Override
            public NetworkConfigDelegate getNetworkConfig() {
                MBRWalletNetConfigDelegate mbrWalletNetConfig = netConfigDelegate.getMBRWalletNetConfig();
                NetworkConfigDelegate networkConfig = new NetworkConfigDelegate();
                networkConfig.setHost(mbrWalletNetConfig.getHost());
                networkConfig.setMerchantId(mbrWalletNetConfig.getMerchantId());
                networkConfig.setChannel(mbrWalletNetConfig.getChannel());
                networkConfig.setPushId(mbrWalletNetConfig.getPushId());
                networkConfig.setPrivateKey(mbrWalletNetConfig.getPrivateKey());
                // The public key comes from the MBRWalletNetConfig singleton, unlike the other
                // fields, which come from the delegate's config.
                networkConfig.setPublicKey(MBRWalletNetConfig.INSTANCE.getPublicKey());
                return networkConfig;
            }
        });
    }

    public void register(Initializable initializable) {
        if (initializable == null) {
            return;
        }

        synchronized (this.mDelegates) {

            // Keyed by runtime class, so a second instance of the same class is neither stored nor
            // initialized.
            Class clazz = initializable.getClass();

            if (this.mDelegates.containsKey(clazz)) {
                return;
            }

            this.mDelegates.put(clazz, initializable);
        }

        // Runs outside the lock, so a slow initialize does not hold up init's task or other
        // registrations.
        initializable.initialize();
    }
}
