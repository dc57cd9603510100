package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.util.List;

/**
 * 币种服务类
 * 
 */
public interface CoinService {
    /**
     * 查询所有币种列表
     * 
     * @return 币种列表
     * @throws MBRDaoException 网络异常
     */
    List<MBRBgCoin> queryCoinList() throws MBRDaoException;

    /**
     * 查询buygas 链列表
     * 
     * @return 链列表
     * @throws MBRDaoException 网络异常
     */
    List<MBRChainGas> queryChainGasList() throws MBRDaoException;
}
