/*
 * Fetches the coin list from the queryByCoin path with an empty-string body and maps the decrypted
 * data to a list of MBRBgCoin.
 */
package com.calranix.wallet.network.dao.protocal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.ArrayList;

public class CoinListProtocol extends BaseProtocol<CoinListProtocol.Response> {
    /**
     * A concrete ArrayList subclass, so the Class object returned by getInnerDataClass carries the
     * MBRBgCoin element type for Jackson.
     */
    @JsonIgnoreProperties
    public static class Response extends ArrayList<MBRBgCoin> {
    }

    public CoinListProtocol() throws MBRDaoException {
    }

    @Override
    public String url() {
        return getHost() + "/client/coin/queryByCoin";
    }

    @Override
    protected Class getInnerDataClass() {
        return Response.class;
    }

    @Override
    public Object postData() throws Exception {
        return "";
    }
}
