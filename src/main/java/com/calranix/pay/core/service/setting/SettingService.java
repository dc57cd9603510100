/*
 * Stores and reads the local push-enabled flag; the server side is handled by PushSettingApi.
 */
package com.calranix.pay.core.service.setting;

import com.calranix.pay.core.error.PayCoreException;

public interface SettingService {
    public void setPushEnabled(boolean isEnabled) throws PayCoreException;

    public boolean isPushEnabled() throws PayCoreException;
}
