/*
 * Exposes the app version, policy and merchant URLs, and the push flag. It also exposes the init
 * data with its app-update and ad parts, fetched directly or delivered later to a callback.
 */
package com.calranix.pay.core.service.basic;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.IDataCallback;
import com.calranix.wallet.network.bean.MBRAdvs;
import com.calranix.wallet.network.bean.MBRAppUpdate;
import com.calranix.wallet.network.bean.MBRInitData;

public interface BasicService {

    String getVersion();

    String getPrivatePolicyUrl();

    String getMerchantDesUrl();

    boolean isPushEnable();

    MBRInitData getInitData() throws PayCoreException;

    MBRAppUpdate getAppUpdate() throws PayCoreException;

    MBRAdvs getMBRAds() throws PayCoreException;

    void getAppUpdate(IDataCallback<MBRAppUpdate> callback);

    void getMBRAds(IDataCallback<MBRAdvs> callback);
}
