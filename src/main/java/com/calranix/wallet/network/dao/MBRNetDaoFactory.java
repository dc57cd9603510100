/*
 * Process-wide holder that gives out one instance of each DAO, created on first request and reused
 * afterwards. The DAO classes shown keep no fields of their own, so callers reach every network
 * call through these shared instances.
 */
package com.calranix.wallet.network.dao;

/**
 * mBR钱包的各业务相关的网络库接口入口管理者
 */
public enum MBRNetDaoFactory {
    INSTANCE;

    /**
     * Backs getBasicDao, which returns an InitDao.
     */
    private InitDao mBasicDao;

    private BalanceDao mBlanceDao;
    private CoinListDao mCoinDao;

    private PayDao mPayDao;
    private TxDao mTxDao;

    private PushDao mPushDao;
    private NotificationDao mNoticeDao;

    private MerchantDao mMerchantDao;

    /**
     * Pattern for every getter below: if the field is null, create the DAO on this call, then
     * return the cached instance.
     */
    public BalanceDao getBlanceDao() {
        if (mBlanceDao == null) {
            mBlanceDao = new BalanceDao();
        }

        return mBlanceDao;
    }

    public InitDao getBasicDao() {
        if (mBasicDao == null) {
            mBasicDao = new InitDao();
        }

        return mBasicDao;
    }

    public CoinListDao getCoinDao() {
        if (mCoinDao == null) {
            mCoinDao = new CoinListDao();
        }

        return mCoinDao;
    }

    public MerchantDao getMerchantDao() {
        if (mMerchantDao == null) {
            mMerchantDao = new MerchantDao();
        }

        return mMerchantDao;
    }

    public NotificationDao getNoticeDao() {
        if (mNoticeDao == null) {
            mNoticeDao = new NotificationDao();
        }

        return mNoticeDao;
    }

    public PayDao getPayDao() {
        if (mPayDao == null) {
            mPayDao = new PayDao();
        }

        return mPayDao;
    }

    public PushDao getPushDao() {
        if (mPushDao == null) {
            mPushDao = new PushDao();
        }

        return mPushDao;
    }

    public TxDao getTxDao() {
        if (mTxDao == null) {
            mTxDao = new TxDao();
        }

        return mTxDao;
    }
}
