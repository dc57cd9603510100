/*
 * Fetches the current coin rate list from the server by posting to the queryRate path under the
 * base resource URI.
 */
package com.calranix.pay.core.service.wallet.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.protocal.BaseRestDao;
import com.calranix.network.frame.protocal.bean.Response;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.wallet.bean.CoinRateList;

public class CoinRateDao extends BaseRestDao<String> {

    public CoinRateList queryCoinRateList() throws PayCoreException {
        StringBuilder builder = new StringBuilder(getResourceUri())
                .append("/client/coin/queryRate")
                ;
        try {
            // handlePost returns the CoinRateList carried in the Response wrapper; no request
            // object is passed, and DAO errors are rethrown as PayCoreException.
            return handlePost(builder.toString(), null, new TypeReference<Response<CoinRateList>>() {
            });
        } catch (MBRDaoException e) {
            throw new PayCoreException(e);
        }
    }
}
