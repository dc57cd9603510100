/*
 * Submits a payment that carries a signed transaction. The MBRPayRequest fields are copied into a
 * map and posted to the payBills/pay path on the pay host, and the reply is mapped to
 * MBRPayResponse.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.response.MBRPayResponse;

import java.util.HashMap;

import zenratro.utils.StringUtils;

public class PayProtocol extends BaseProtocol<MBRPayResponse> {

    private MBRPayRequest signedTransaction;

    public PayProtocol(MBRPayRequest signedTransaction) throws MBRDaoException {
        this.signedTransaction = signedTransaction;
    }

    @Override
    public String url() {
        // Uses getPayHost() rather than getHost(), so this call goes to the separately configured
        // pay host.
        return getPayHost() + "/dalletraCore/payBills/pay";
    }

    @Override
    public Object postData() {
        // Order details pass through StringUtils.politeString, while fromAddr, toAddr, tokenAddr,
        // signedTx and coinId are put exactly as their getters return them. A null
        // signedTransaction throws here, and BaseProtocol.post() catches that and returns null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fromAddr", signedTransaction.getFromAddr());
        map.put("toAddr", signedTransaction.getToAddr());
        map.put("amount", StringUtils.politeString(signedTransaction.getAmount()));
        map.put("attach", StringUtils.politeString(signedTransaction.getAttach()));
        map.put("goodsTag", StringUtils.politeString(signedTransaction.getGoodsTag()));
        map.put("goodsType", StringUtils.politeString(signedTransaction.getGoodsType()));
        map.put("merchantId", StringUtils.politeString(signedTransaction.getMerchantId()));
        map.put("orderInfo", StringUtils.politeString(signedTransaction.getOrderInfo()));
        map.put("payBillNo", StringUtils.politeString(signedTransaction.getPayBillNo()));
        map.put("refBizNo", StringUtils.politeString(signedTransaction.getRefBizNo()));
        map.put("tokenAddr", signedTransaction.getTokenAddr());

        map.put("signedTx", signedTransaction.getSignedTx());
        map.put("coinId", signedTransaction.getCoinId());
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRPayResponse.class;
    }
}
