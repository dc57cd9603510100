/*
 * A stateless pass-through from the balance service to the balance DAO held by
 * MBRNetDaoFactory.INSTANCE. Each call fetches the DAO again and lets MBRDaoException propagate
 * unchanged.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.response.MBRBalanceListResponse;
import com.calranix.wallet.network.bean.response.MBRBalanceResponse;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.BalanceService;

public class BalanceServiceImpl implements BalanceService {

    @Override
    public MBRBalanceResponse queryBalance(MBRBalance coin) throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getBlanceDao().queryBalance(coin);
    }

    @Override
    public MBRBalanceListResponse queryBalanceList(MBRBalanceRequest requestData) throws MBRDaoException {
        // Returns the DAO's answer as it is, with no null check or unwrapping.
        return MBRNetDaoFactory.INSTANCE.getBlanceDao().queryBalanceList(requestData);
    }

    @Override
    public MBRBalanceListResponse queryAllBalance(MBRBalanceRequest request) throws MBRDaoException {
        // Sends the same request as queryBalanceList. Any difference in scope has to come from the
        // request the caller passes in.
        return queryBalanceList(request);
    }
}
