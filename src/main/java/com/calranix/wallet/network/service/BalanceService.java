package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;
import com.calranix.wallet.network.bean.response.MBRBalanceResponse;

/**
 * 余额服务类
 * 
 */
public interface BalanceService {

    /**
     * 查询单一余额
     * 
     * @param coin 币种
     * @return 余额
     * @throws MBRDaoException 网络异常
     */
    MBRBalanceResponse queryBalance(MBRBalance coin) throws MBRDaoException;

    /**
     * 查询所有余额
     * 
     * @param requestData 余额查询请求
     * @return 余额列表
     * @throws MBRDaoException 网络异常
     */
    MBRBalanceListResponse queryBalanceList(MBRBalanceRequest requestData) throws MBRDaoException;

    /**
     * Queries the balances of all the given accounts, as queryBalanceList.
     *
     * @param request the accounts and their coins
     * @return the balances and the ETH gas prices
     * @throws MBRDaoException network error
     */
    MBRBalanceListResponse queryAllBalance(MBRBalanceRequest request) throws MBRDaoException;
}
