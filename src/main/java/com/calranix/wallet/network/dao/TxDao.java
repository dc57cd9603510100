/*
 * Transaction calls run through BaseDao.execute. createTx, sendTx and queryTxList each reject a
 * null request with a parameter error before building their protocol, and queryTxFilterList takes
 * no input. Create and send take the same MBRTxRequest and return the same MBRTxResponse, and
 * differ only in the protocol class used.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRDaoExceptionFactory;
import com.calranix.wallet.network.bean.MBRTxFilter;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;
import com.calranix.wallet.network.dao.protocal.TxCreateProtocol;
import com.calranix.wallet.network.dao.protocal.TxFilterListProtocol;
import com.calranix.wallet.network.dao.protocal.TxListProtocol;
import com.calranix.wallet.network.dao.protocal.TxSendProtocol;

import java.util.List;

/**
 * 交易相关
 */
public class TxDao extends BaseDao {

    /**
     * This method does not check whether a create comes before a send; the order of those calls is
     * left to the caller.
     */
    public MBRTxResponse createTx(MBRTxRequest request) throws MBRDaoException {
        if (request == null) {
            throw MBRDaoExceptionFactory.paramError();
        }

        TxCreateProtocol protocol = new TxCreateProtocol(request);
        return execute(protocol, MBRTxResponse.class);
    }

    /**
     * Same guard and response type as createTx, but the request goes through TxSendProtocol.
     */
    public MBRTxResponse sendTx(MBRTxRequest request) throws MBRDaoException {
        if (request == null) {
            throw MBRDaoExceptionFactory.paramError();
        }

        TxSendProtocol protocol = new TxSendProtocol(request);
        return execute(protocol, MBRTxResponse.class);
    }

    /**
     * Returns the MBRTxListResponse payload; a null request throws paramError before
     * TxListProtocol is created.
     */
    public MBRTxListResponse queryTxList(MBRTxListRequest request) throws MBRDaoException {
        if (request == null) {
            throw MBRDaoExceptionFactory.paramError();
        }

        TxListProtocol protocol = new TxListProtocol(request);
        return execute(protocol, MBRTxListResponse.class);
    }

    /**
     * TxFilterListProtocol.Response is passed as the data class, so it must be assignable to a
     * List of MBRTxFilter.
     */
    public List<MBRTxFilter> queryTxFilterList() throws MBRDaoException {
        return execute(new TxFilterListProtocol(), TxFilterListProtocol.Response.class);
    }
}
