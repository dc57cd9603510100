/*
 * Combines nine service interfaces into one type, so a single object such as PayCore can serve
 * basic info, addresses, push settings, guard and PIN listeners, security, payment, account
 * queries and wallet assets.
 */
package com.calranix.pay.core;

import com.calranix.pay.core.service.address.AddressService;
import com.calranix.pay.core.service.basic.BasicService;
import com.calranix.pay.core.service.security.IGuardManager;
import com.calranix.pay.core.service.security.IPinCodeManager;
import com.calranix.pay.core.service.security.SecurityService;
import com.calranix.pay.core.service.setting.PushSettingApi;
import com.calranix.pay.core.service.tx.AccountQuery;
import com.calranix.pay.core.service.tx.PayService;
import com.calranix.pay.core.service.wallet.WalletAssetsService;

public interface IPayCore extends BasicService, AddressService,
        PushSettingApi, IGuardManager, IPinCodeManager, SecurityService, PayService, AccountQuery,
        WalletAssetsService {
}
