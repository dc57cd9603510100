/*
 * Answers account queries from the MBRWallet singleton and turns MBRWalletException into
 * PayCoreException through PayCoreExceptionFactory. The default-account lookup reads the coin list
 * to find the coin's decimals and gathers the coin's accounts. It converts the amount with
 * MBRAccountant.toSmallest, keeps the accounts that MBRAccount.filterByBalance accepts, and
 * returns the first. PayServiceImpl reuses the static helpers with data it already holds.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.MBRBgCoinAsst;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class AccountQueryImpl implements AccountQuery {
    @Override
    public List<MBRAccount> getAccountListWithCoinId(String coinId) throws PayCoreException {
        try {
            List<MBRAccount> allAccount = MBRWallet.instance().getAllAccount();
            return MBRAccount.findByCoinId(allAccount, coinId);
        } catch (MBRWalletException e) {
            throw PayCoreExceptionFactory.error(e.getError());
        }
    }

    @Override
    public MBRAccount getDefaultAccountWithCoinId(String coinId, String value) throws PayCoreException {
        List<MBRBgCoin> coins;
        // 获取代币列表
        try {
            coins = MBRWallet.instance().getAllCoins();
        } catch (MBRWalletException e) {
            throw PayCoreExceptionFactory.error(e.getError());
        }
        MBRBgCoin bgCoin = MBRBgCoinAsst.findById(coins, coinId);

        // 获取币种的所有关联账户
        List<MBRAccount> accounts = getAccountListWithCoinId(coinId);

        return findDefaultAccount(bgCoin, value, accounts);
    }

    /**
     * bgCoin must be non-null, since getDecimals is called on it. amount must be a valid decimal
     * string, since new BigDecimal throws NumberFormatException otherwise. An empty or null filter
     * result gives null.
     */
    protected static MBRAccount findDefaultAccount(MBRBgCoin bgCoin, String amount, List<MBRAccount> accounts) {
        // 金额转换成最小单位后按余额过滤
        List<MBRAccount> balanceList = MBRAccount.filterByBalance(accounts, bgCoin,
                MBRAccountant.toSmallest(new BigDecimal(amount), new BigInteger("" + bgCoin.getDecimals())));
        if (balanceList == null || balanceList.isEmpty()) {
            return null;
        }
        return pickFirstAccount(balanceList);
    }

    /**
     * 选择列表第一个Account
     */
    protected static MBRAccount pickFirstAccount(List<MBRAccount> accountList) {
        // List order decides the choice: whichever account filterByBalance lists first wins.
        if (accountList == null || accountList.size() == 0) {
            return null;
        }
        return accountList.get(0);
    }
}
