/*
 * Declares the wallet asset queries: priced coin balances for every account, for one chain or for
 * one account, plus the coin exchange rates and a check that any wallet account exists. Each query
 * comes as a pair. In WalletAssetsServiceImpl the shorter form passes fromCache as false.
 */
package com.calranix.pay.core.service.wallet;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.wallet.bean.CoinRateList;
import com.calranix.pay.core.service.wallet.bean.WalletAssetsList;

public interface WalletAssetsService {
    /**
     * 当前账户下所有币种资产
     * @return
     * @throws PayCoreException
     */
    WalletAssetsList getWalletAllAssets() throws PayCoreException;
    WalletAssetsList getWalletAllAssets(boolean fromCache)throws PayCoreException;;

    /**
     * 当前账户下所有钱包
     * @param chain
     * @return
     * @throws PayCoreException
     */
    WalletAssetsList getWalletAssetsWithChain(String chain) throws PayCoreException;
    /**
     * With fromCache true the implementation skips the balance sync and the network rate fetch,
     * and prices coins with stored rates only.
     */
    WalletAssetsList getWalletAssetsWithChain(String chain, boolean fromCache) throws PayCoreException;


    /**
     * 账户下合约币种资产
     * @param accountId
     * @return
     * @throws PayCoreException
     */
    WalletAssetsList getWalletAssetsWithAccountId(String accountId) throws PayCoreException;
    WalletAssetsList getWalletAssetsWithAccountId(String accountId,boolean fromCache) throws PayCoreException;

    /**
     * 获得当前账户下兑换比例
     * @return
     */
    CoinRateList getAllCoinRate() throws PayCoreException;
    CoinRateList getAllCoinRate(boolean fromCache) throws PayCoreException;
    /**
     * 是否存在钱包
     * @return
     */
    boolean hadWalletAccount();
}
