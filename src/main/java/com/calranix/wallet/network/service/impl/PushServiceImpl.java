/*
 * Switches push on or off at the server through the factory's push DAO. setPush is a second name
 * for setPushEnabled, so both take the same path.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.PushService;

public class PushServiceImpl implements PushService {

    @Override
    public void setPushEnabled(boolean enabled) throws MBRDaoException {
        MBRNetDaoFactory.INSTANCE.getPushDao().setPushEnabled(enabled);
    }

    @Override
    public void setPush(boolean isPush) throws MBRDaoException {
        setPushEnabled(isPush);
    }
}
