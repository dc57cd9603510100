/*
 * Turns push notifications on or off, throwing PayCoreException on failure.
 */
package com.calranix.pay.core.service.setting;

import com.calranix.pay.core.error.PayCoreException;

public interface PushSettingApi {
	public void setPush(boolean isOpen)  throws PayCoreException;
}
