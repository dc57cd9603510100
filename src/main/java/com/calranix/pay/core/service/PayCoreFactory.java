/*
 * Hands out the pay core's data-access objects and services from a single enum instance. The
 * GuardState and BasicDao getters and all seven service getters create their implementation on the
 * first call and return that same object afterwards. The setting, touch ID, PIN and address DAO
 * getters build a new object on every call. BasicServiceImpl reads its BasicDao from here in a
 * field initializer, so a service getter can in turn trigger a DAO getter.
 */
package com.calranix.pay.core.service;

import com.calranix.pay.core.service.address.AddressService;
import com.calranix.pay.core.service.address.AddressServiceImpl;
import com.calranix.pay.core.service.address.dao.AddressDao;
import com.calranix.pay.core.service.address.dao.AddressDaoImpl;
import com.calranix.pay.core.service.basic.BasicDao;
import com.calranix.pay.core.service.basic.BasicService;
import com.calranix.pay.core.service.basic.BasicServiceImpl;
import com.calranix.pay.core.service.basic.NetworkBasicDao;
import com.calranix.pay.core.service.security.GuardSecurityService;
import com.calranix.pay.core.service.security.SecurityService;
import com.calranix.pay.core.service.security.fingerprint.TouchIdSettings;
import com.calranix.pay.core.service.security.fingerprint.TouchIdSettingsImpl;
import com.calranix.pay.core.service.security.guardstore.GuardState;
import com.calranix.pay.core.service.security.guardstore.GuardStateStore;
import com.calranix.pay.core.service.security.pin.PinManager;
import com.calranix.pay.core.service.security.pin.PinManagerImpl;
import com.calranix.pay.core.service.setting.PushSettingApi;
import com.calranix.pay.core.service.setting.PushSettingImpl;
import com.calranix.pay.core.service.setting.SettingService;
import com.calranix.pay.core.service.setting.SettingServiceImpl;
import com.calranix.pay.core.service.tx.AccountQuery;
import com.calranix.pay.core.service.tx.AccountQueryImpl;
import com.calranix.pay.core.service.tx.PayService;
import com.calranix.pay.core.service.tx.PayServiceImpl;
import com.calranix.pay.core.service.wallet.WalletAssetsService;
import com.calranix.pay.core.service.wallet.WalletAssetsServiceImpl;

public enum PayCoreFactory {

    INSTANCE;

    private BasicDao mBasicDao;
    /**
     * Holds the GuardStateStore created by the first getGuardDao call; it stays null until then.
     */
    private GuardState mGuardDao;

    public GuardState getGuardDao() {
        if (mGuardDao == null) {
            mGuardDao = new GuardStateStore();
        }
        return mGuardDao;
    }

    public BasicDao getBasicDao() {
        if (mBasicDao == null) {
            mBasicDao = new NetworkBasicDao();
        }
        return mBasicDao;
    }

    /**
     * Not cached: each call builds a fresh SettingServiceImpl. BasicServiceImpl writes the push
     * flag through one instance and reads it back through another.
     */
    public SettingService getSettingDao() {
        return new SettingServiceImpl();
    }

    public TouchIdSettings getTouchIdDao() {
        return new TouchIdSettingsImpl();
    }

    public PinManager getPinCodeDao() {
        return new PinManagerImpl();
    }

    public AddressDao getAddressDao() {
        return new AddressDaoImpl();
    }

    /**
     * The service fields below use the same lazy pattern: each stays null until its getter first
     * runs.
     */
    private BasicService mBasicService;

    private PushSettingApi mSettingsService;

    private SecurityService mSecurityService;

    private AddressService mAddressService;

    private PayService mPayService;

    private AccountQuery mTxService;

    private WalletAssetsService mWalletService;

    /**
     * Constructing BasicServiceImpl registers it with PayCoreManager, which calls its initialize
     * at once, so the first call here also starts the init-data request.
     */
    public BasicService getBasicService() {
        if (mBasicService == null) {
            mBasicService = new BasicServiceImpl();
        }
        return mBasicService;
    }

    public PushSettingApi getSettingService() {
        if (mSettingsService == null) {
            mSettingsService = new PushSettingImpl();
        }
        return mSettingsService;
    }

    public SecurityService getSecurityService() {
        if (mSecurityService == null) {
            mSecurityService = new GuardSecurityService();
        }
        return mSecurityService;
    }

    public AddressService getAddressService() {
        if (mAddressService == null) {
            mAddressService = new AddressServiceImpl();
        }
        return mAddressService;
    }

    public PayService getPayService() {
        if (mPayService == null) {
            mPayService = new PayServiceImpl();
        }
        return mPayService;
    }

    public AccountQuery getTxService() {
        if (mTxService == null) {
            mTxService = new AccountQueryImpl();
        }
        return mTxService;
    }

    public WalletAssetsService getWalletService() {
        if (mWalletService == null) {
            mWalletService = new WalletAssetsServiceImpl();
        }
        return mWalletService;
    }

}
