/*
 * Single entry point for the wallet's network calls: each method passes its arguments unchanged to
 * one service from MBRNetServiceFactory.INSTANCE and returns that service's result. Nothing is
 * built, cached or checked here. Setup happens in init, which stores the application context in
 * App, starts logging, and hands the delegate to MBRWalletNetConfig.INSTANCE. MBRDaoException
 * thrown by the services reaches the caller unchanged.
 */
package com.calranix.wallet.network;

import android.content.Context;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;
import com.calranix.wallet.network.bean.MBRInitData;
import com.calranix.wallet.network.bean.MBRMerchant;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.MBRTxFilter;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.request.MBRMerchantListRequest;
import com.calranix.wallet.network.bean.request.MBRNotificationListRequest;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;
import com.calranix.wallet.network.bean.response.MBRBalanceResponse;
import com.calranix.wallet.network.bean.response.MBRMerchantListResponse;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;
import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;
import com.calranix.wallet.network.config.MBRWalletNetConfig;
import com.calranix.wallet.network.service.MBRNetServiceFactory;

import java.util.List;

import zenratro.app.App;
import zenratro.debug.log.LogUtils;

public class MBRWalletNetwork implements MBRWalletNetworkApi {

    private static MBRWalletNetwork sInstance;

    /**
     * Double-checked lazy creation. The unlocked check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MBRWalletNetwork instance() {
        if (sInstance == null) {
            synchronized (MBRWalletNetwork.class) {
                if (sInstance == null) {
                    sInstance = new MBRWalletNetwork();
                }
            }
        }
        return sInstance;
    }

    public void init(IMBRWalletNetConfigDelegate delegate) throws MBRDaoException {
        // If the delegate or its config is null, init does nothing and leaves App, logging and
        // config untouched. The application context is stored before LogUtils.init and config
        // init, so both already see it. StringSet reads App's context when its class first loads.
        if (delegate != null && delegate.getMBRWalletNetConfig() != null) {
            Context context = delegate.getContext();
            // The application context is stored instead of the delegate's own context, so no
            // short-lived context such as an activity is kept alive by App.
            Context appContext = context.getApplicationContext();
            App.setAppContext(appContext);

            //1、init debug log
            LogUtils.init(appContext);
            //2、init config
            MBRWalletNetConfig.INSTANCE.init(delegate);
        }
    }

    /**
     * Init data and the policy and fee URLs come from the basic service, and the two list queries
     * below use the coin service. Together these overrides satisfy MBRWalletNetworkApi.
     */
    @Override
    public MBRInitData getInitData() throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getBasicService().getInitData();
    }

    @Override
    public String getFeeHelpUri() {
        return MBRNetServiceFactory.INSTANCE.getBasicService().getFeeHelpUri();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return MBRNetServiceFactory.INSTANCE.getBasicService().getPrivacyPolicyUrl();
    }

    @Override
    public String getPrivatePolicyUrlWithSystem(String language) {
        return MBRNetServiceFactory.INSTANCE.getBasicService().getPrivatePolicyUrlWithSystem(language);
    }

    @Override
    public List<MBRChainGas> queryChainGasList() throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getCoinService().queryChainGasList();
    }

    @Override
    public List<MBRBgCoin> queryCoinList() throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getCoinService().queryCoinList();
    }

    /**
     * Balance calls: one coin described by an MBRBalance, or all balances described by a request.
     */
    public MBRBalanceResponse queryBalance(MBRBalance mbrBalance) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getBalanceService().queryBalance(mbrBalance);
    }

    public MBRBalanceListResponse queryAllBalance(MBRBalanceRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getBalanceService().queryAllBalance(request);
    }

    /**
     * pay, createTx and sendTx all go to the transaction service. createTx and sendTx share the
     * same request and response types, and nothing here ties a sendTx to an earlier createTx.
     */
    public MBRPayResponse pay(MBRPayRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getTxService().pay(request);
    }

    public MBRTxResponse createTx(MBRTxRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getTxService().createTx(request);
    }

    public MBRTxResponse sendTx(MBRTxRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getTxService().sendTx(request);
    }

    /**
     * Transaction history and its filter options also come from the transaction service.
     */
    public MBRTxListResponse queryTxList(MBRTxListRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getTxService().queryTxList(request);
    }

    public List<MBRTxFilter> queryTxFilterList() throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getTxService().queryTxFilterList();
    }

    /**
     * Merchant lookups by id or by page; start and pageSize are passed on as given.
     */
    public MBRMerchant getMerchant(String id) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getMerchantService().getMerchant(id);
    }

    public List<MBRMerchant> getMerchantList(int start, int pageSize) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getMerchantService().getMerchantList(start, pageSize);
    }

    public List<MBRMerchant> getMerchantList(MBRMerchantListRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getMerchantService().getMerchantList(request);
    }

    /**
     * Same paging as getMerchantList, but returns the response type instead of a bare list.
     */
    public MBRMerchantListResponse getMerchantListResponse(int start, int pageSize) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getMerchantService().getMerchantListResponse(start, pageSize);
    }

    public MBRMerchantListResponse getMerchantListResponse(MBRMerchantListRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getMerchantService().getMerchantListResponse(request);
    }

    /**
     * Returns nothing, so a failure shows only as MBRDaoException.
     */
    public void setPush(boolean isPush) throws MBRDaoException {
        MBRNetServiceFactory.INSTANCE.getPushService().setPush(isPush);
    }

    /**
     * All notification calls go to the notice service.
     */
    public void setNotificationRead(String id) throws MBRDaoException {
        MBRNetServiceFactory.INSTANCE.getNoticeService().setNotificationRead(id);
    }

    public MBRNotificationListResponse getNotificationList(int start, int pageSize) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getNoticeService().getNotificationList(start, pageSize);
    }

    public MBRNotificationListResponse getNotificationList(MBRNotificationListRequest request) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getNoticeService().getNotificationList(request);
    }

    public MBRNotification getNotificationById(String id) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getNoticeService().getNotificationById(id);
    }

    /**
     * Fetches a notice's transaction by bill id and symbol; the next method does the same by
     * transaction id.
     */
    public MBRTransaction getNoticeTxDetailByBillId(String billId, String symbol) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getNoticeService().getNoticeTxDetailByBillId(billId, symbol);
    }

    public MBRTransaction getNoticeTxDetailByTxId(String txId, String symbol) throws MBRDaoException {
        return MBRNetServiceFactory.INSTANCE.getNoticeService().getNoticeTxDetailByTxId(txId, symbol);
    }

}
