/*
 * Fills the payment result page from the PayResultPageParams built after a successful payment:
 * payer nickname, merchant name, and order amount with the coin's abbreviation and decimals. A
 * missing params object, account, pay params or pre-info closes the view instead of showing
 * partial data.
 */
package com.calranix.pay.presenter.pay;

import com.belrerel.coin.bean.BgCoin;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.pay.contract.pay.PayResultContract;
import com.calranix.pay.core.service.tx.OrderInfo;
import com.calranix.pay.core.service.tx.PayPreInfo;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public class PayResultPresenter<V extends PayResultContract.View>
        extends BasePresenter<V> implements PayResultContract.Presenter<V> {

    @Override
    public void init(PayResultPageParams params) {

        if (params == null) {
            mView.close();
            return;
        }

        MBRAccount account = params.getAccount();
        PayRequestParams payParams = params.getPayParams();
        if (account == null || payParams == null) {
            mView.close();
            return;
        }

        PayPreInfo preInfo = payParams.getPayPreInfo();
        if (preInfo == null) {
            mView.close();
            return;
        }

        OrderInfo order = preInfo.getOrder();
        // This coin is the one PayPresenter wrote into the pre-info for the paying account.
        BgCoin bgCoin = preInfo.getBgCoin();

        String payer = account.getNickName();
        String merchant = preInfo.getMerchantName();

        mView.showPayAccount(payer);
        mView.showMerchantName(merchant);

        String amount = order.getAmount();
        String symbol = bgCoin.getAbbr();
        int precision = bgCoin.getDecimals();
        mView.showPayAmount(amount, symbol, precision);
    }

    @Override
    public void back() {
        mView.close();
    }
}
