/*
 * Fetches the merchant industry list from the queryIndustry path, sending an empty-string body and
 * mapping data to a list of MBRTxFilter.
 */
package com.calranix.wallet.network.dao.protocal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRTxFilter;

import java.util.ArrayList;

public class TxFilterListProtocol extends BaseProtocol<TxFilterListProtocol.Response> {

    /**
     * A concrete subclass, so Jackson knows the element type from the Class alone.
     */
    @JsonIgnoreProperties
    public static class Response extends ArrayList<MBRTxFilter> {

    }

    public TxFilterListProtocol() throws MBRDaoException {
    }

    @Override
    public String url() {
        return getHost() + "/client/merchant/queryIndustry";
    }

    @Override
    protected Class getInnerDataClass() {
        return Response.class;
    }

    @Override
    public Object postData() {
        return "";
    }

}
