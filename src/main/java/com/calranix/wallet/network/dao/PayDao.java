/*
 * Payment call. It rejects a null request with a parameter error before any protocol is built;
 * otherwise it runs PayProtocol through BaseDao.execute and returns the MBRPayResponse payload.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRDaoExceptionFactory;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.dao.protocal.PayProtocol;

/**
 * 支付
 */
public class PayDao extends BaseDao {

    public MBRPayResponse pay(MBRPayRequest request) throws MBRDaoException {
        if (request == null) {
            // Thrown before the protocol is created, so provide is never called on null input.
            throw MBRDaoExceptionFactory.paramError();
        }

        PayProtocol protocol = new PayProtocol(request);
        return execute(protocol, MBRPayResponse.class);
    }

}
