/*
 * Serializable bean that TxDao.createTx and TxDao.sendTx both return after BaseDao.execute unwraps
 * the response data.
 */
package com.calranix.wallet.network.bean.response;

import java.io.Serializable;

/**
 * 从mBR后台得到的创建／发送交易的返回对象
 */
public class MBRTxResponse implements Serializable {
    //交易id
    private String txId;
    //交易参数
    private String txParams;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    /**
     * Returned as the raw string that was stored, and nothing here parses it.
     */
    public String getTxParams() {
        return txParams;
    }

    public void setTxParams(String txParams) {
        this.txParams = txParams;
    }
}
