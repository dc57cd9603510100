/*
 * Asks the server to build a transaction. The MBRTxRequest fields are copied into a map and posted
 * to the tx/txCreate path, and the reply maps to MBRTxResponse.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.util.HashMap;

public class TxCreateProtocol extends BaseProtocol<MBRTxResponse> {

    private MBRTxRequest transactionRequest;

    public TxCreateProtocol(MBRTxRequest transactionRequest) throws MBRDaoException {
        this.transactionRequest = transactionRequest;
    }

    @Override
    public String url() {
        return getHost() + "/client/tx/txCreate";
    }

    @Override
    public Object postData() {
        // Every key is always present, even when its getter returns null, and Jackson writes such
        // entries as JSON null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("addressFrom", transactionRequest.getAddressFrom());
        map.put("addressTo", transactionRequest.getAddressTo());
        map.put("amount", transactionRequest.getAmount());
        // decimals is the only value turned into a string here; for decimals 18 the body holds
        // "18" rather than a number.
        map.put("decimals", "" + transactionRequest.getDecimals());
        map.put("fee", transactionRequest.getFee());
        map.put("gasPrice", transactionRequest.getGasPrice());
        map.put("gasLimit", transactionRequest.getGasLimit());
        map.put("memo", transactionRequest.getMemo());
        map.put("tokenAddress", transactionRequest.getTokenAddress());

        map.put("coinId", transactionRequest.getCoinId());
        map.put("standard", transactionRequest.getStandard());
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRTxResponse.class;
    }
}
