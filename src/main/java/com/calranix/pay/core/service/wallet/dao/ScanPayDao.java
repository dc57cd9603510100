/*
 * Posts a scan-pay request to the queryQRcodeInfo path and wraps the order string that comes back
 * in a ScanPayResult.
 */
package com.calranix.pay.core.service.wallet.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.protocal.BaseRestDao;
import com.calranix.network.frame.protocal.bean.Response;
import com.calranix.pay.core.service.tx.ScanPayRequest;
import com.calranix.pay.core.service.tx.ScanPayResult;

public class ScanPayDao extends BaseRestDao<String> {
    public ScanPayResult queryScanPayInfo(ScanPayRequest req) throws MBRDaoException {
        StringBuilder builder = new StringBuilder(getResourceUri())
                .append("/dalletraCore/payBills/queryQRcodeInfo")
                ;
        // Unlike CoinRateDao, the request object is passed to handlePost, and MBRDaoException
        // reaches the caller unwrapped; the response data is read as a plain string.
        String orderInfo = handlePost(builder.toString(), null, req, new TypeReference<Response<String>>() {
        });
        ScanPayResult result = new ScanPayResult();
        result.setOrderInfo(orderInfo);
        return result;
    }
}
