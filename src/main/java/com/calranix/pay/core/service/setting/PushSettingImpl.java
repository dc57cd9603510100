/*
 * Sends the push choice to the server through MBRWalletNetwork first and saves it locally only
 * after that succeeds. A network failure is rethrown as PayCoreException and leaves the stored
 * flag unchanged.
 */
package com.calranix.pay.core.service.setting;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.wallet.network.MBRWalletNetwork;

public class PushSettingImpl implements PushSettingApi {

	private SettingService settingDao;

	public PushSettingImpl(){
		settingDao = PayCoreFactory.INSTANCE.getSettingDao();
	}

	@Override
	public void setPush(boolean isOpen) throws PayCoreException {
		try {
			MBRWalletNetwork.instance().setPush(isOpen);
		} catch (MBRDaoException e) {
			throw PayCoreExceptionFactory.error(e.getError());
		}
		settingDao.setPushEnabled(isOpen);
	}
}
