/*
 * Turns push on or off; passing null as the class makes execute return null, so only errors reach
 * the caller.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.dao.protocal.PushSetProtocol;

/**
 * 推送开关设置
 */
public class PushDao extends BaseDao {

    public void setPushEnabled(boolean enabled) throws MBRDaoException {
        execute(new PushSetProtocol(enabled), null);
    }
}
