/*
 * Balance queries. Each method wraps its argument in a protocol object and lets BaseDao.execute
 * run it and unwrap the typed data, so failures arrive as MBRDaoException. The list query takes a
 * request of balances, and the single query takes one MBRBalance.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;
import com.calranix.wallet.network.bean.response.MBRBalanceResponse;
import com.calranix.wallet.network.dao.protocal.BalanceListProtocol;
import com.calranix.wallet.network.dao.protocal.BalanceOneProtocol;

/**
 * 余额相关的dao
 */
public class BalanceDao extends BaseDao {

    /**
     * 查询余额列表
     */
    public MBRBalanceListResponse queryBalanceList(MBRBalanceRequest request) throws MBRDaoException {
        return execute(new BalanceListProtocol(request), MBRBalanceListResponse.class);
    }

    /**
     * 查询单个账户的余额
     */
    public MBRBalanceResponse queryBalance(MBRBalance balance) throws MBRDaoException {
        return execute(new BalanceOneProtocol(balance), MBRBalanceResponse.class);
    }
}
