/*
 * Fetches the coin list through BaseDao.execute; CoinListProtocol.Response is the data class
 * passed and must be assignable to a List of MBRBgCoin.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.dao.protocal.CoinListProtocol;

import java.util.List;

/**
 * 币种相关的列表数据
 */
public class CoinListDao extends BaseDao {

    public List<MBRBgCoin> queryCoinList() throws MBRDaoException {
        return execute(new CoinListProtocol(), CoinListProtocol.Response.class);
    }
}
