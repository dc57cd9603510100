/*
 * Hands out one shared implementation for each network service interface. The enum's single
 * constant holds seven fields, and each stays null until its getter first runs. That first call
 * creates the implementation, and every later call returns the same object. Callers reach the
 * services only through MBRNetServiceFactory.INSTANCE. No getter depends on another, so they can
 * be called in any order.
 */
package com.calranix.wallet.network.service;

import com.calranix.wallet.network.service.impl.BalanceServiceImpl;
import com.calranix.wallet.network.service.impl.BasicServiceImpl;
import com.calranix.wallet.network.service.impl.CoinServiceImpl;
import com.calranix.wallet.network.service.impl.MerchantServiceImpl;
import com.calranix.wallet.network.service.impl.NoticeServiceImpl;
import com.calranix.wallet.network.service.impl.PushServiceImpl;
import com.calranix.wallet.network.service.impl.TxServiceImpl;

/**
 * 网络服务类的工厂
 * 
 */
public enum MBRNetServiceFactory {
    /**
     * As the only enum constant, INSTANCE is created once by the JVM and cannot be built anywhere
     * else.
     */
    INSTANCE;

    private BasicService mBasicService;
    private BalanceService mBalanceService;
    private CoinService mCoinService;
    private MerchantService mMerchantService;
    private TxService mTxService;
    private NoticeService mNoticeService;
    private PushService mPushService;

    /**
     * 基本服务类 单例
     * 
     * @return 基本服务类
     */
    public BasicService getBasicService() {
        // The first call creates the implementation; later calls skip this and return the cached
        // one.
        if (null == mBasicService) {
            mBasicService = new BasicServiceImpl();
        }
        return mBasicService;
    }

    /**
     * 获取余额服务类 单例模式
     * 
     * @return 余额服务类
     */
    public BalanceService getBalanceService() {
        if (null == mBalanceService) {
            mBalanceService = new BalanceServiceImpl();
        }
        return mBalanceService;
    }

    /**
     * 获取币种服务类 单例模式
     * 
     * @return 币种服务类
     */
    public CoinService getCoinService() {
        if (null == mCoinService) {
            mCoinService = new CoinServiceImpl();
        }
        return mCoinService;
    }

    /**
     * 获取商户服务类 单例模式
     * 
     * @return 商户服务类
     */
    public MerchantService getMerchantService() {
        if (null == mMerchantService) {
            mMerchantService = new MerchantServiceImpl();
        }
        return mMerchantService;
    }

    public TxService getTxService() {
        // This uses the same lazy creation as the getters above, with null written on the right of
        // the check.
        if (mTxService == null) {
            mTxService = new TxServiceImpl();
        }

        return mTxService;
    }

    public NoticeService getNoticeService() {
        if (mNoticeService == null) {
            mNoticeService = new NoticeServiceImpl();
        }

        return mNoticeService;
    }

    public PushService getPushService() {
        if (mPushService == null) {
            mPushService = new PushServiceImpl();
        }

        return mPushService;
    }

}
