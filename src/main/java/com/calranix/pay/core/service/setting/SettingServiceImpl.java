/*
 * Delegates push flag storage to SettingPrefs, so reads fall back to the PayCoreConfig default
 * until a value has been saved.
 */
package com.calranix.pay.core.service.setting;

import com.calranix.pay.core.error.PayCoreException;

public class SettingServiceImpl implements SettingService {
	@Override
	public void setPushEnabled(boolean isEnabled) throws PayCoreException {
		SettingPrefs.savePush(isEnabled);
	}

	@Override
	public boolean isPushEnabled() throws PayCoreException {
		return SettingPrefs.loadPush();
	}
}
