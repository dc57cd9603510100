/*
 * Queries the balance of a single MBRBalance by posting it to the queryBalanceByOne path. Unlike
 * most protocols here, it builds the request JSON with Object2Json rather than BaseProtocol's
 * Jackson mapper.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.response.MBRBalanceResponse;

import zenratro.utils.Object2Json;

public class BalanceOneProtocol extends BaseProtocol<MBRBalanceResponse> {

    private MBRBalance request;

    public BalanceOneProtocol(MBRBalance request) throws MBRDaoException {
        this.request = request;
    }

    @Override
    public String url() {
        return getHost() + "/client/balance/queryBalanceByOne";
    }

    @Override
    public Object postData() throws Exception {
        return request;
    }

    /**
     * Overrides BaseProtocol.postDataStr, so the plaintext that post() encrypts comes from
     * Object2Json. Settings on the shared Jackson mapper do not affect it.
     */
    @Override
    public String postDataStr() throws Exception {
        return Object2Json.toJson(postData());
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRBalanceResponse.class;
    }
}
