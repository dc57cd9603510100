/*
 * Fetches the public-chain fee list through BaseDao.execute; ChainGasProtocol.Response is the data
 * class and must be assignable to a List of MBRChainGas.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRChainGas;
import com.calranix.wallet.network.dao.protocal.ChainGasProtocol;

import java.util.List;

/**
 * 公链手续费查询
 */
public class ChainGasDao extends BaseDao {


    public List<MBRChainGas> queryChainGasList() throws MBRDaoException {
        return execute(new ChainGasProtocol(), ChainGasProtocol.Response.class);
    }

}
