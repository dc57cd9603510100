/*
 * Serves the coin list through the factory's coin DAO. It serves the chain gas list through a
 * ChainGasDao that this service creates on first use and then reuses.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.dao.ChainGasDao;
import com.calranix.wallet.network.service.CoinService;

import java.util.List;

public class CoinServiceImpl implements CoinService {

    /**
     * Null until the first queryChainGasList call. Each CoinServiceImpl instance builds its own
     * DAO.
     */
    private ChainGasDao mChainGasDao;

    @Override
    public List<MBRBgCoin> queryCoinList() throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getCoinDao().queryCoinList();
    }

    /**
     * MBRNetDaoFactory has no getter for the gas dao, so this service keeps its own.
     */
    @Override
    public List<MBRChainGas> queryChainGasList() throws MBRDaoException {
        if (mChainGasDao == null) {
            mChainGasDao = new ChainGasDao();
        }
        // Later calls reuse the DAO kept in the field.
        return mChainGasDao.queryChainGasList();
    }
}
