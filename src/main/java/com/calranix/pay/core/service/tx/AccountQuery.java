/*
 * Contract for looking up wallet accounts tied to a coin id, either all of them or the first whose
 * balance covers a given amount. Wallet failures are reported as PayCoreException.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface AccountQuery {
    /**
     * 根据币种Id查询用户拥有的所有账户
     *
     * @param coinId 币种Id
     * @return List<MBRAccount>
     */
    List<MBRAccount> getAccountListWithCoinId(String coinId) throws PayCoreException;

    /**
     * 获取余额足够转账数量的币账户中的第一个，没有则返回null
     *
     * @param coinId 币种ID
     * @param value  币的数量
     * @return
     */
    MBRAccount getDefaultAccountWithCoinId(String coinId, String value) throws PayCoreException;
}
