/*
 * Supplies the init data and fails with PayCoreException when it cannot load it.
 */
package com.calranix.pay.core.service.basic;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.wallet.network.bean.MBRInitData;

public interface BasicDao {

    MBRInitData fetchInitData() throws PayCoreException;

}
