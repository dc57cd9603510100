/*
 * Loads init data when registered and hands its ads and app-update parts to waiting callbacks. The
 * constructor registers with PayCoreManager, which calls initialize. initialize posts a
 * RequestCommand that fetches init data through the shared BasicDao and records the push flag. The
 * result is then either cached and sent to every queued callback, or the failure is passed to
 * them. The synchronous getters reuse the cached data when present and otherwise fetch it
 * themselves.
 */
package com.calranix.pay.core.service.basic;

import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.core.config.PayCoreConfig;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.IDataCallback;
import com.calranix.pay.core.service.Initializable;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.pay.core.service.PayCoreManager;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRAdvs;
import com.calranix.wallet.network.bean.MBRAppUpdate;
import com.calranix.wallet.network.bean.MBRInitData;
import com.calranix.wallet.network.config.MBRWalletNetConfig;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

import zenratro.app.App;
import zenratro.container.WeakList;
import zenratro.info.AppInfo;

public class BasicServiceImpl implements BasicService, Initializable {

    /**
     * Cached init data, written by dispatchInitData and by the two synchronous part getters; it
     * stays null until one of them succeeds.
     */
    private MBRInitData initData;
    /**
     * Callbacks are held through WeakReference, so queuing one does not keep it alive; a collected
     * callback is skipped at dispatch.
     */
    private List<WeakReference<IDataCallback<MBRAdvs>>> advsCallbacks = new WeakList<>();
    private List<WeakReference<IDataCallback<MBRAppUpdate>>> appUpdateCallbacks = new WeakList<>();
    /**
     * Field initializers run before the constructor body, so basicDao is already set when register
     * triggers initialize.
     */
    private BasicDao basicDao = PayCoreFactory.INSTANCE.getBasicDao();

    public BasicServiceImpl() {
        PayCoreManager.INSTANCE.register(this);
    }

    @Override
    public void initialize() {
        new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                return loadInitData();
            }

            // Push is stored as enabled only when the push field equals "OPEN"; any other value,
            // including null, stores false.
            public MBRInitData loadInitData() throws Exception {
                MBRInitData data = basicDao.fetchInitData();
                PayCoreFactory.INSTANCE.getSettingDao().setPushEnabled("OPEN".equals(data.push));
                return data;
            }
        }.post(new CommandCallback() {
            @Override
            public void onSuccess(Object o) {
                onInitLoaded((MBRInitData) o);
            }

            public void onInitLoaded(MBRInitData data) {
                dispatchInitData(data);
            }

            @Override
            public void onFail(Exception e) {
                dispatchError(e);
            }
        });
    }

    @Override
    public String getVersion() {
        return AppInfo.getVersionName(App.getAppContext());
    }

    @Override
    public String getPrivatePolicyUrl() {
        return MBRWalletNetwork.instance().getPrivatePolicyUrlWithSystem(PayCoreConfig.INSTANCE.getPrivateUrlSystem());
    }

    @Override
    public String getMerchantDesUrl() {
        // With host h, language l and channel c this yields h/merchant?language=l&channel=c. The
        // values are inserted as given, without URL encoding.
        return "" + MessageFormat.format("{0}/merchant?language={1}&channel={2}",
                PayCoreConfig.INSTANCE.getMerchantDesHost(),
                MBRWalletNetConfig.INSTANCE.getLanguage(),
                MBRWalletNetConfig.INSTANCE.getChannel());
    }

    @Override
    public boolean isPushEnable() {
        // A failed read of the setting is reported as push disabled instead of being thrown.
        try {
            return PayCoreFactory.INSTANCE.getSettingDao().isPushEnabled();
        } catch (PayCoreException e) {
            return false;
        }
    }

    @Override
    public MBRInitData getInitData() throws PayCoreException {
        if (initData != null) {
            return initData;
        }

        return basicDao.fetchInitData();
    }

    @Override
    public MBRAppUpdate getAppUpdate() throws PayCoreException {
        // Fetches synchronously only when nothing is cached; a null fetch leaves the cache empty
        // and the method returns null.
        if (initData == null) {
            MBRInitData data = basicDao.fetchInitData();
            if (data != null) {
                initData = data;
            }
        }

        if (initData != null) {
            return initData.getAppUpdate();
        }

        return null;
    }

    @Override
    public MBRAdvs getMBRAds() throws PayCoreException {
        // Takes the same cache-or-fetch path as getAppUpdate, returning the ads part instead.
        if (initData == null) {
            MBRInitData data = basicDao.fetchInitData();
            if (data != null) {
                initData = data;
            }
        }

        if (initData != null) {
            return initData.getAdvs();
        }

        return null;
    }

    /**
     * Only queues the callback. It fires when initialize's request next completes, even if init
     * data is already cached, and is dropped after that one dispatch.
     */
    @Override
    public void getAppUpdate(IDataCallback<MBRAppUpdate> callback) {
        if (callback == null) {
            return;
        }

        synchronized (this.appUpdateCallbacks) {
            this.appUpdateCallbacks.add(new WeakReference<>(callback));
        }
    }

    @Override
    public void getMBRAds(IDataCallback<MBRAdvs> callback) {
        if (callback == null) {
            return;
        }

        synchronized (this.advsCallbacks) {
            this.advsCallbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * Caches the data, then gives each live queued callback its part with a null exception and
     * empties both queues. Each queue is locked separately, so callers can keep queuing on the
     * other one meanwhile.
     */
    private void dispatchInitData(MBRInitData initData) {
        this.initData = initData;

        MBRAdvs advs = null;
        MBRAppUpdate appUpdate = null;
        if (this.initData != null) {
            advs = this.initData.advs;
            appUpdate = this.initData.getAppUpdate();
        }

        synchronized (this.advsCallbacks) {

            if (this.advsCallbacks.size() != 0) {
                for (WeakReference<IDataCallback<MBRAdvs>> r : this.advsCallbacks) {
                    IDataCallback<MBRAdvs> callback = r.get();
                    if (callback != null) {
                        callback.callback(advs, null);
                    }
                }

                this.advsCallbacks.clear();
            }
        }

        synchronized (this.appUpdateCallbacks) {

            // With nothing queued there is nothing to notify or clear, and returning skips no
            // other work because this is the last step.
            if (this.appUpdateCallbacks.size() == 0) {
                return;
            }

            for (WeakReference<IDataCallback<MBRAppUpdate>> r : this.appUpdateCallbacks) {
                IDataCallback<MBRAppUpdate> callback = r.get();
                if (callback != null) {
                    callback.callback(appUpdate, null);
                }
            }

            this.appUpdateCallbacks.clear();
        }
    }

    /**
     * Failure counterpart of dispatchInitData: each live callback gets null data with the
     * exception, and both queues are emptied. A caller must queue again to hear about a later
     * attempt.
     */
    private void dispatchError(Exception e) {
        synchronized (this.advsCallbacks) {

            if (this.advsCallbacks.size() != 0) {
                for (WeakReference<IDataCallback<MBRAdvs>> r : this.advsCallbacks) {
                    IDataCallback<MBRAdvs> callback = r.get();
                    if (callback != null) {
                        callback.callback(null, e);
                    }
                }

                this.advsCallbacks.clear();
            }
        }

        synchronized (this.appUpdateCallbacks) {

            if (this.appUpdateCallbacks.size() == 0) {
                return;
            }

            for (WeakReference<IDataCallback<MBRAppUpdate>> r : this.appUpdateCallbacks) {
                IDataCallback<MBRAppUpdate> callback = r.get();
                if (callback != null) {
                    callback.callback(null, e);
                }
            }

            this.appUpdateCallbacks.clear();
        }
    }
}
