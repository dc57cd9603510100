/*
 * Fetches initialization data by running an InitProtocol through BaseDao.execute and returning its
 * MBRInitData payload; failures surface as MBRDaoException.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRInitData;
import com.calranix.wallet.network.dao.protocal.InitProtocol;

/**
 * 初始化数据
 */
public class InitDao extends BaseDao {

    /**
     * 获取初始化数据
     */
    public MBRInitData queryInitData() throws MBRDaoException {
        return execute(new InitProtocol(), MBRInitData.class);
    }
}
