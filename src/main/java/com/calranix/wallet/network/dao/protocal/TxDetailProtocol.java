/*
 * Fetches the details of one transaction, choosing between a merchant pay-bill lookup and a plain
 * transaction lookup by the isMerchant flag. That flag picks both the URL path and the key the id
 * is sent under, and the reply maps to MBRTransaction.
 */
package com.calranix.wallet.network.dao.protocal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.io.Serializable;
import java.util.HashMap;

public class TxDetailProtocol extends BaseProtocol<MBRTransaction> {

    private String notificationId;
    private String transactionId;
    private boolean isMerchantTransaction;

    @Override
    public String url() {
        String host = getHost();
        // true gives queryByPayBillId and false gives queryByTransactionId; postData() uses the
        // matching key.
        String append = isMerchantTransaction ? "/client/tx/queryByPayBillId" : "/client/tx/queryByTransactionId";
        return host + append;
    }

    /**
     * Copies both ids from the request at construction, so later changes to the Request object are
     * not seen. A null request throws NullPointerException.
     */
    public TxDetailProtocol(boolean isMerchant, Request request) throws MBRDaoException {
        isMerchantTransaction = isMerchant;
        notificationId = request.notificationId;
        transactionId = request.transactionId;
    }

    @Override
    public Object postData() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("notificationId", notificationId);
        // For merchant lookups, the same transactionId value is sent under payBillId.
        if (isMerchantTransaction) map.put("payBillId", transactionId);
        else map.put("transactionId", transactionId);
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRTransaction.class;
    }

    @JsonIgnoreProperties
    public static class Request implements Serializable {
        public String notificationId;
        public String transactionId;
    }
}
