package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRTxFilter;
import com.calranix.wallet.network.bean.request.MBRPayRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.request.MBRTxRequest;
import com.calranix.wallet.network.bean.response.MBRPayResponse;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.util.List;

/**
 * 交易记录的服务类
 * 
 */
public interface TxService {

    /**
     * 查询交易过滤器
     * 
     * @return 交易过滤器列表
     * @throws MBRDaoException 网络异常
     */
    List<MBRTxFilter> queryTxFilters() throws MBRDaoException;

    /**
     * 条件查询交易列表
     * 
     * @param requestData 条件查询请求对象
     * @return 交易列表
     * @throws MBRDaoException 网络异常
     */
    MBRTxListResponse queryTxList(MBRTxListRequest requestData) throws MBRDaoException;

    /**
     * 准备签名交易数据
     * 
     * @param requestData 交易原始数据
     * @return 准备签名交易数据
     * @throws MBRDaoException 网络异常
     */
    MBRTxResponse prepareTransaction(MBRTxRequest requestData) throws MBRDaoException;

    /**
     * 发送签名交易数据
     * 
     * @param requestData 签名交易数据
     * @return 交易记录
     * @throws MBRDaoException 网络异常
     */
    MBRTxResponse sendTransaction(MBRTxRequest requestData) throws MBRDaoException;

    /**
     * 发起商户支付
     * 
     * @param requestData 商户支付请求数据
     * @return 发送商户支付结果
     * @throws MBRDaoException 网络异常
     */
    MBRPayResponse pay(MBRPayRequest requestData) throws MBRDaoException;

    /**
     * Queries the merchant industries the transaction list can be filtered by, as queryTxFilters.
     */
    List<MBRTxFilter> queryTxFilterList() throws MBRDaoException;

    /**
     * Has the server prepare a transaction for signing, as prepareTransaction.
     *
     * @return txParams: the nonce (ETH) or the unsigned transaction and the spent outputs' scripts
     */
    MBRTxResponse createTx(MBRTxRequest request) throws MBRDaoException;

    /**
     * Sends a signed transaction, as sendTransaction.
     *
     * @return txId of the sent transaction
     */
    MBRTxResponse sendTx(MBRTxRequest request) throws MBRDaoException;
}
