/*
 * Loads init data from the wallet network client and wraps its MBRDaoException in
 * PayCoreException, so callers handle one error type.
 */
package com.calranix.pay.core.service.basic;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRInitData;

public class NetworkBasicDao implements BasicDao {

    @Override
    public MBRInitData fetchInitData() throws PayCoreException {
        try {
            return MBRWalletNetwork.instance().getInitData();
        } catch (MBRDaoException e) {
            throw new PayCoreException(e);
        }
    }
}
