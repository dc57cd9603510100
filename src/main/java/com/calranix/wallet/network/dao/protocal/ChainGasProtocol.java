/*
 * Requests gas prices from the queryGasPrice path, posting a map whose chain field is an empty
 * string. The decrypted data is mapped to a list of MBRChainGas.
 */
package com.calranix.wallet.network.dao.protocal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.util.ArrayList;
import java.util.HashMap;

public class ChainGasProtocol extends BaseProtocol<ChainGasProtocol.Response> {
    public ChainGasProtocol() throws MBRDaoException {
    }

    @Override
    public String url() {
        return getHost() + "/client/coin/queryGasPrice";
    }

    @Override
    public Object postData() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain", "");
        return params;
    }

    @Override
    protected Class getInnerDataClass() {
        return Response.class;
    }

    /**
     * Subclassing ArrayList fixes the element type in a concrete class, so getInnerDataClass can
     * give Jackson a list type despite erasure.
     */
    @JsonIgnoreProperties
    public static class Response extends ArrayList<MBRChainGas> {
    }
}
