/*
 * Drives the payment confirmation screen from a PayRequestParams carrying prefetched PayPreInfo.
 * init validates coin, fee coin and accounts in that order, stores the pre-info, shows gas info
 * and selects the first account. Account selection rewrites the pre-info's coin and fee coin for
 * that account. submit records the gas price and runs the inherited checkInputs, whose errors
 * return through checkInputError. pay builds an MBRPayParam from order, account and gas price and
 * runs the wallet payment on an io thread, reporting success or failure on the main thread. The
 * protected handle and show methods are the override points for how outcomes reach the view.
 */
package com.calranix.pay.presenter.pay;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.pay.contract.pay.PayContract;
import com.calranix.pay.core.service.tx.OrderInfo;
import com.calranix.pay.core.service.tx.PayPreInfo;
import com.calranix.pay.presenter.transaction.BaseTransferPresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.transaction.MBRPayParam;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.response.MBRPayResponse;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayPresenter<V extends PayContract.View>
        extends BaseTransferPresenter<V> implements PayContract.Presenter<V> {

    private PayRequestParams params;

    /**
     * Set by selectPayAccountResult and read by pay, so init must have selected an account before
     * paying.
     */
    private MBRAccount account;

    /**
     * Set only by submit and read by pay, so submit must run first.
     */
    private String gasPrice;

    private PayPreInfo payPreInfo;

    private OrderInfo order;

    @Override
    public void init(PayRequestParams params) {
        // Checks stop at the first missing piece, each with its own view error; fields are
        // assigned only after all pass, so a rejected init leaves earlier state untouched.
        if (params == null) {
            Logger.e("PayPresenter", "params is null");
            mView.onMerchantDataError();
            return;
        }
        PayPreInfo payPreInfo = params.getPayPreInfo();
        if (payPreInfo == null) {
            Logger.e("PayPresenter", "PayPreInfo is null");
            mView.onParamsError();
            return;
        }
        MBRBgCoin transferCoin = payPreInfo.getBgCoin();
        if (transferCoin == null) {
            Logger.e("PayPresenter", "transferCoin is null");
            showUnMatchTxCoin();
            return;
        }
        MBRBgCoin coinFee = payPreInfo.getFeeCoin();
        if (coinFee == null) {
            Logger.e("PayPresenter", "feeCoin is null");
            showUnMatchFeeCoin();
            return;
        }
        List<MBRAccount> accounts = payPreInfo.getAccountList();
        if (accounts == null || accounts.isEmpty()) {
            Logger.e("PayPresenter", "accounts is null");
            showUnMatchAccount();
            return;
        }
        this.params = params;
        this.payPreInfo = this.params.getPayPreInfo();
        this.order = payPreInfo.getOrder();

        try {
            mView.onSetMiningFee(MBRWallet.instance().getCoinGasInfo(payPreInfo.getCoinId()));

            // Any exception from the gas lookup or from account selection ends init with
            // onParamsError, before the merchant details are shown.
            List<MBRAccount> accountList = this.payPreInfo.getAccountList();
            if (accountList == null || accountList.size() <= 0) {
                showUnMatchAccount();
                return;
            } else {
                // The first account is the default payer until the user picks another.
                selectPayAccountResult(accountList.get(0));
            }
        } catch (Exception e) {
            Logger.log(e);
            mView.onParamsError();
            return;
        }

        mView.showMerchantName(payPreInfo.getMerchantName());
        mView.showMerchantImg(payPreInfo.getMerchantIcon());
        // Runs after account selection, so the abbreviation and decimals come from the coin
        // resolved on that account, not the one originally in the pre-info.
        mView.showAmount(order.getAmount(), payPreInfo.getBgCoin().getAbbr(), payPreInfo.getBgCoin().getDecimals());
    }

    @Override
    public void selectPayAccount() {
        // The current account is passed along so the chooser can show which one is selected.
        mView.showAccountChoice(payPreInfo.getAccountList(), account);
    }

    @Override
    public void selectPayAccountResult(MBRAccount account) {
        if (account == null) return;
        this.account = account;
        // The coin is looked up by id on the chosen account and its fee coin derived from it. Both
        // are written into the shared pre-info, which PayResultPresenter later reads through the
        // same params.
        MBRBgCoin txCoin = this.account.getCoinById(payPreInfo.getCoinId());
        MBRBgCoin txFeeCoin = this.account.getFeeCoinOfCoin(txCoin);
        this.payPreInfo.setBgCoin(txCoin);
        this.payPreInfo.setFeeCoin(txFeeCoin);
        mView.showFromName(this.account.getNickName());
        mView.showFromAddress(MBRAccountant.shapeEthAddress(this.account.getAddress()));
    }

    @Override
    public void submit(String gasPrice) {
        this.gasPrice = gasPrice;
        // Recipient and amount come from the pre-info rather than user input, and the memo is
        // empty.
        checkInputs(payPreInfo.getCoinId(), payPreInfo.getAddressTo(), payPreInfo.getAmount(), this.gasPrice, "");
    }

    @Override
    protected void checkInputError(String error) {
        if (mView == null) return;
        mView.onPayFailed(error);
    }

    @Override
    public void pay(String password) {
        MBRPayParam param = new MBRPayParam();
        // The wallet receives only the order's getO() value, the payer address and the gas price;
        // recipient and amount are not set here.
        param.setOrder(order.getO());
        param.setAddressFrom(this.account.getAddress());
        param.setGasPrice(this.gasPrice);
        param.setMemo("");
        // The subscription is kept in the inherited mSubscription field.
        mSubscription = createPayObservable(param, password).subscribe(verifyPayment());
    }

    private Observable<MBRPayResponse> createPayObservable(final MBRPayParam param, final String pwd) {
        // The blocking wallet call is scheduled on Schedulers.io and observed on the Android main
        // thread, so the view callbacks below run on the main thread.
        return Observable.create(new Observable.OnSubscribe<MBRPayResponse>() {
            @Override
            public void call(Subscriber<? super MBRPayResponse> subscriber) {
                try {
                    MBRPayResponse response;
                    // The inherited isPayWithPassword picks the wallet call, and both calls
                    // receive the same string argument.
                    if (isPayWithPassword()) {
                        response = MBRWallet.instance().payWithPwd(param, pwd);
                    } else {
                        response = MBRWallet.instance().payWithFinger(param, pwd);
                    }
                    // Emits one response and completes; any exception becomes onError, which never
                    // reaches onCompleted, so failure handling hides the progress itself.
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observer<? super MBRPayResponse> verifyPayment() {
        return new Subscriber<MBRPayResponse>() {
            @Override
            public void onNext(MBRPayResponse response) {
                notifyPaySuccess(response);
            }

            @Override
            public void onStart() {
                if (mView == null) return;
                mView.showProgress();
            }

            @Override
            public void onCompleted() {
                if (mView == null) return;
                mView.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                handleOnPayFiled(e);
            }
        };
    }

    private void notifyPaySuccess(MBRPayResponse response) {
        handleOnPaySuccess(response);
    }

    protected void handleOnPaySuccess(MBRPayResponse response) {
        if (mView == null) {
            return;
        }
        PayResultPageParams params = new PayResultPageParams();
        params.setPayParams(this.params);
        params.setAccount(this.account);
        mView.onPaySuccess(params);
    }

    protected void handleOnPayFiled(Throwable e) {
        Logger.log(e);
        if (mView == null) return;
        mView.hideProgress();
        // Anything other than a wallet balance or fee shortfall ends in showPayError, which
        // reports an empty failure message.
        if (!(e instanceof MBRWalletException)) {
            showPayError(e);
            return;
        }
        MBRWalletException pe = (MBRWalletException) e;
        IMBRError error = pe.getError();

        if (MBRWalletError.PAY_BALANCE_NOT_ENOUGH_ERROR.equals(error)) {
            mView.onBalanceNotEnough();
        } else if (MBRWalletError.PAY_FEE_NOT_ENOUGH_ERROR.equals(error)) {
            mView.onFeeNotEnough();
        } else {
            showPayError(e);
        }
    }

    /**
     * Missing transfer coin and missing fee coin both surface as the same generic params error.
     */
    protected void showUnMatchTxCoin() {
        mView.onParamsError();
    }

    protected void showUnMatchFeeCoin() {
        mView.onParamsError();
    }

    protected void showUnMatchAccount() {
        mView.onNoAccountError();
    }

    protected void showPayError(Throwable e) {
        mView.onPayFailed("");
    }
}
