package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;

/**
 * Turns push delivery on or off. Cloud or network failures surface as MBRDaoException.
 */
public interface PushService {
    /**
     * 设置是否启用推送
     * 
     * @param enabled 是否启用
     * @throws MBRDaoException 云端异常或网络问题
     */
    void setPushEnabled(boolean enabled) throws MBRDaoException;

    /**
     * Turns push delivery on or off, as setPushEnabled.
     */
    void setPush(boolean isPush) throws MBRDaoException;
}
