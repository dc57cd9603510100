/*
 * Builds payment previews and chooses payer accounts, inheriting the balance filtering of
 * AccountQueryImpl and owning a ScanPayDao for scan-to-pay lookups. getPayPreInfo runs in a fixed
 * order: it parses the order, fetches the merchant, resolves the coin and fee coin, then gathers
 * the accounts. getDefaultPayAccount expects a preview produced by getPayPreInfo.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.pay.core.service.wallet.dao.ScanPayDao;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.MBRBgCoinAsst;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRMerchant;

import java.util.List;

public class PayServiceImpl extends AccountQueryImpl implements PayService {
    private ScanPayDao scanPayService;

    public PayServiceImpl() {
        scanPayService = new ScanPayDao();
    }

    @Override
    public PayPreInfo getPayPreInfo(String jsonStr) throws PayCoreException {
        OrderInfo orderInfo = OrderInfo.toObject(jsonStr);
        // Any parse failure, including a missing required key, surfaces as paramNull rather than a
        // more specific error.
        if (null == orderInfo) {
            throw PayCoreExceptionFactory.paramNull();
        }
        PayPreInfo preInfo = new PayPreInfo();
        preInfo.setOrder(orderInfo);

        // 获取商家信息
        try {
            MBRMerchant merchant = MBRWalletNetwork.instance()
                    .getMerchant(orderInfo.getMerchantId());
            preInfo.setMerchant(merchant);
        }catch (MBRDaoException e) {
            throw PayCoreExceptionFactory.error(e.getError());
        }


        // 根据币种Id获取本地币种信息
        try{

            List<MBRBgCoin> coins = MBRWallet.instance().getAllCoins();
            MBRBgCoin bgCoin = MBRBgCoinAsst.findById(coins, orderInfo.getCoinId());
            MBRBgCoin feeCoin = MBRBgCoinAsst.getFeeCoinOfCoin(coins, bgCoin);
            preInfo.setBgCoin(bgCoin);
            preInfo.setFeeCoin(feeCoin);

            // 获取币种相关联的账户地址
            List<MBRAccount> accounts = MBRAccount.findByCoinId(MBRWallet.instance().getAllAccount(), bgCoin.getCoinId());
            preInfo.setAccountList(accounts);

        }catch (MBRWalletException e){
            throw PayCoreExceptionFactory.error(e.getError());
        }
        return preInfo;
    }

    @Override
    public MBRAccount getDefaultPayAccount(PayPreInfo preInfo) throws PayCoreException {
        // Uses the coin, amount and account list captured by getPayPreInfo instead of querying the
        // wallet again as getDefaultAccountWithCoinId does.
        return findDefaultAccount(preInfo.getBgCoin(), preInfo.getAmount(), preInfo.getAccountList());
    }

    @Override
    public ScanPayResult getScanPayInfo(ScanPayRequest scanPayRequest) throws MBRDaoException {
        // MBRDaoException from the DAO propagates as it is, unlike in the other methods, which
        // convert errors to PayCoreException.
        return scanPayService.queryScanPayInfo(scanPayRequest);
    }
}
