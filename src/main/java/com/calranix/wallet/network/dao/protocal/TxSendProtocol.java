/*
 * Builds the request for sending an already signed transaction: url() joins getHost() with the
 * send path, and postData() copies the request's fields into a map for the body.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.util.HashMap;

/**
 * 发送交易协议
 * 
 */
public class TxSendProtocol extends BaseProtocol<MBRTxResponse> {
    // 签名交易
    private MBRTxRequest signedTransaction;

    public TxSendProtocol(MBRTxRequest signedTransaction) throws MBRDaoException {
        // The request is kept by reference, so postData() reads its fields as they are when it is
        // called, not as they were at construction.
        this.signedTransaction = signedTransaction;
    }

    @Override
    public String url() {
        return getHost() + "/client/tx/txSend";
    }

    @Override
    public Object postData() {
        // A new map is built on each call, and getters that return null become null entries, since
        // HashMap allows them.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("addressFrom", signedTransaction.getAddressFrom());
        data.put("addressTo", signedTransaction.getAddressTo());
        data.put("amount", signedTransaction.getAmount());
        data.put("decimals", signedTransaction.getDecimals());
        data.put("fee", signedTransaction.getFee());
        data.put("gasPrice", signedTransaction.getGasPrice());
        data.put("gasLimit", signedTransaction.getGasLimit());
        data.put("memo", signedTransaction.getMemo());
        data.put("tokenAddress", signedTransaction.getTokenAddress());
        data.put("coinId", signedTransaction.getCoinId());
        data.put("standard", signedTransaction.getStandard());

        // signedTx is sent together with the plain fields it was built from.
        data.put("signedTx", signedTransaction.getSignedTx());
        return data;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRTxResponse.class;
    }
}
