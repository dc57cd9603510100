/*
 * Queries balances by posting the caller's MBRBalanceRequest to the queryBalance path on the
 * configured host. BaseProtocol serializes, encrypts and signs the request, then decrypts the
 * reply into MBRBalanceListResponse.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;

public class BalanceListProtocol extends BaseProtocol<MBRBalanceListResponse> {

    private MBRBalanceRequest request;

    /**
     * The request is only stored here and is serialized when post() calls postData(), so changes
     * made to it before post() runs are sent.
     */
    public BalanceListProtocol(MBRBalanceRequest request) throws MBRDaoException {
        this.request = request;
    }

    @Override
    public String url() {
        return getHost() + "/client/balance/queryBalance";
    }

    @Override
    public Object postData() throws Exception {
        return request;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRBalanceListResponse.class;
    }
}
