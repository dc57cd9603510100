/*
 * Builds priced asset lists by reading accounts and their coins from MBRWallet and converting each
 * coin with rates from CoinRateDao, which are stored in CoinRateCache. getWalletAssetsWithChain
 * does the work; the all-assets and per-account queries call it, and the per-account query then
 * filters by account ID. With fromCache false it syncs balances, fetches rates over the network
 * and saves them. If the sync fails or the fetch returns null, cached rates are used; a failed
 * fetch throws PayCoreException.
 */
package com.calranix.pay.core.service.wallet;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.wallet.dao.CoinRateCache;
import com.calranix.pay.core.service.wallet.dao.CoinRateDao;
import com.calranix.pay.core.service.wallet.bean.CoinRate;
import com.calranix.pay.core.service.wallet.bean.CoinRateList;
import com.calranix.pay.core.service.wallet.bean.WalletAssets;
import com.calranix.pay.core.service.wallet.bean.WalletAssetsList;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class WalletAssetsServiceImpl implements WalletAssetsService {
    /**
     * Sends the rate request for getAllCoinRate; each service object holds its own instance.
     */
    private CoinRateDao rateDao = new CoinRateDao();

    @Override
    public boolean hadWalletAccount() {
        List<MBRAccount> listAccount = null;
        try {
            listAccount = MBRWallet.instance().getAllAccount();
        } catch (MBRWalletException e) {
            Logger.log(e);
            return false;
        }

        if (listAccount != null && listAccount.size() != 0)
            return true;
        return false;
    }

    @Override
    public CoinRateList getAllCoinRate() throws PayCoreException {
       return getAllCoinRate(false);
    }

    @Override
    public CoinRateList getAllCoinRate(boolean fromCache) throws PayCoreException {
        CoinRateList result =null;
        // The cache is read first so a fromCache call can return it; read or parse errors are only
        // logged and leave result null, so such a call may return null.
        try {
            result = CoinRateCache.getInstance().loadCoinRateList();
        } catch (Exception e) {
            Logger.log(e);
        }
        if (fromCache) {
            return result;
        }

        // A network failure throws PayCoreException here before the cache is written, so the
        // stored rates stay as they were.
        result = rateDao.queryCoinRateList();
        try {
            // saveCoinRateList ignores null, so a null response leaves the last stored rates in
            // place while null is returned; save errors are only logged.
            CoinRateCache.getInstance().saveCoinRateList(result);
        } catch (Exception e) {
            Logger.log(e);
        }
        return result;
    }

    @Override
    public WalletAssetsList getWalletAllAssets() throws PayCoreException {
        return getWalletAllAssets(false);
    }

    @Override
    public WalletAssetsList getWalletAllAssets(boolean fromCache) throws PayCoreException {

        // A null chain makes getWalletAssetsWithChain skip the chain filter and cover every
        // account.
        return getWalletAssetsWithChain(null, fromCache);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithChain(String chain) throws PayCoreException {
        return getWalletAssetsWithChain(chain,false);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithChain(String chain, boolean fromCache) throws PayCoreException {
        //同步数量
        CoinRateList rateList = null;
        if (!fromCache) {
            // Sync and fetch share one try, so if the sync throws MBRWalletException the fetch is
            // skipped as well.
            try {
                MBRWallet.instance().syncAllAccountBalance();
                rateList = getAllCoinRate(false);
            } catch (MBRWalletException e) {
                Logger.log(e);
            }
        }
        // Reached when fromCache is true, when the sync failed, or when the fetch returned null.
        if (rateList == null) {
            rateList = getAllCoinRate(true);
        }

        List<MBRAccount> listAccount = null;
        try {
            listAccount = MBRWallet.instance().getAllAccount();
            // A null or empty chain leaves every account in the list.
            if (!TextUtils.isEmpty(chain)) {
                listAccount = MBRAccount.findWithChain(listAccount, chain);
            }
        } catch (MBRWalletException e) {
            // Unlike a rate failure, a failure to read accounts is thrown to the caller.
            throw new PayCoreException(e);
        }
        // No matching accounts gives null rather than an empty list, so callers must check for
        // null.
        if (listAccount == null || listAccount.size() == 0)
            return null;

        List<WalletAssets> listWallers = new ArrayList<>();
        for (MBRAccount acc : listAccount) {
            List<MBRBgCoin> listCoin = acc.getCoins();
            // Accounts without coins add no entries.
            if (listCoin == null || listCoin.size() == 0)
                continue;

            for (MBRBgCoin coin : listCoin) {
                WalletAssets wallet = new WalletAssets();
                wallet.setAccountId(acc.getAccountId());
                wallet.setCoin(coin);
                // The entry is added before pricing, so a coin with no rate list or no matching
                // rate still appears, with its CNY, USD and ETH amounts left null.
                listWallers.add(wallet);
                //统计比例
                if (rateList == null)
                    continue;
                CoinRate rate = rateList.findCoinRateWithCoinId(coin.getCoinId());
                if (rate == null)
                    continue;

                BigDecimal decAmount = coin.getAmount();
                // A missing amount is priced as zero.
                if (decAmount == null)
                    decAmount = new BigDecimal(0);
                int decimals = coin.getDecimals();
                // Converts the stored amount using the coin's decimals, passed as a BigInteger
                // built from their string form.
                decAmount = MBRAccountant.toReadable(decAmount, new BigInteger("" + decimals));

                // A null or empty rate string yields zero rather than null; getEthRate returns "1"
                // for abbr ETH, so an ETH coin's ETH amount equals its readable amount.
                wallet.setCnyAmount(CoinRate.toExchange(decAmount, rate.getCnyRate()));
                wallet.setUsdAmount(CoinRate.toExchange(decAmount, rate.getUsdRate()));
                wallet.setEthAmount(CoinRate.toExchange(decAmount, rate.getEthRate()));
            }
        }
        WalletAssetsList result = new WalletAssetsList();
        result.setList(listWallers);
        return result;
    }

    @Override
    public WalletAssetsList getWalletAssetsWithAccountId(String accountId) throws PayCoreException {
        return getWalletAssetsWithAccountId(accountId, false);
    }

    @Override
    public WalletAssetsList getWalletAssetsWithAccountId(String accountId, boolean fromCache) throws PayCoreException {
        MBRAccount account = null;
        try {
            // accountId must name an account that getAccount returns, since getChain is called on
            // the result without a check.
            account = MBRWallet.instance().getAccount(accountId);
        } catch (MBRWalletException e) {
            throw new PayCoreException(e);
        }

        // Assets are built for the account's whole chain, which syncs and prices every account on
        // it, then narrowed to this account below.
        WalletAssetsList listWallet = getWalletAssetsWithChain(account.getChain(), fromCache);
        if (listWallet == null || listWallet.getList() == null || listWallet.getList().size() == 0)
            return null;
        List<WalletAssets> listW = new ArrayList<>();
        for (WalletAssets wa : listWallet.getList()) {
            if (wa.getAccountId().equals(accountId)) {
                listW.add(wa);
            }
        }
        WalletAssetsList result = new WalletAssetsList();
        result.setList(listW);
        return result;
    }
}
