/*
 * Forwards transaction calls to the factory's transaction DAO and payments to its pay DAO, and
 * holds no state. prepareTransaction maps to the DAO's createTx and sendTransaction to its sendTx.
 * queryTxFilterList, createTx and sendTx call queryTxFilters, prepareTransaction and
 * sendTransaction, so each DAO call has one entry point in this class.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRTxFilter;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.TxService;

import java.util.List;

public class TxServiceImpl implements TxService {

    @Override
    public List<MBRTxFilter> queryTxFilters() throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getTxDao().queryTxFilterList();
    }

    @Override
    public MBRTxListResponse queryTxList(MBRTxListRequest requestData) throws MBRDaoException {
        // Returns the DAO's page object as it is. The list inside may be null, a case that
        // NoticeServiceImpl.findTransaction allows for.
        return MBRNetDaoFactory.INSTANCE.getTxDao().queryTxList(requestData);
    }

    @Override
    public MBRTxResponse prepareTransaction(MBRTxRequest requestData) throws MBRDaoException {
        // Create and send both take an MBRTxRequest, so which step runs is decided by the DAO
        // method called, not by the request.
        return MBRNetDaoFactory.INSTANCE.getTxDao().createTx(requestData);
    }

    @Override
    public MBRTxResponse sendTransaction(MBRTxRequest requestData) throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getTxDao().sendTx(requestData);
    }

    @Override
    public MBRPayResponse pay(MBRPayRequest requestData) throws MBRDaoException {
        // Payments go through the pay DAO, not the transaction DAO.
        return MBRNetDaoFactory.INSTANCE.getPayDao().pay(requestData);
    }

    @Override
    public List<MBRTxFilter> queryTxFilterList() throws MBRDaoException {
        return queryTxFilters();
    }

    @Override
    public MBRTxResponse createTx(MBRTxRequest request) throws MBRDaoException {
        return prepareTransaction(request);
    }

    @Override
    public MBRTxResponse sendTx(MBRTxRequest request) throws MBRDaoException {
        return sendTransaction(request);
    }
}
