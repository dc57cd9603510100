/*
 * Drives the home screen. Taps become view navigation, the wallet's CNY total is read on an IO
 * thread and shown on the main thread with two decimals, and the amount-visibility flag is kept in
 * shared preferences. While attached, the presenter is registered on the default EventBus, so
 * account-created, account-removed and reload events each call reload(). That call starts the
 * total refresh and then hands over to the base presenter's reload.
 */
package com.calranix.unitpay.module.home;

import android.content.Context;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.commons.util.system.SharedPreferencesUtil;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.main.PaymentPresenter;
import com.calranix.unitpay.display.AmountFormatter;
import com.calranix.unitpay.event.ReloadEvent;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePresenterImpl extends PaymentPresenter<HomeContract.HomeView> implements HomeContract.HomePresenter<HomeContract.HomeView> {
    /**
     * The preference file and key are shared by restoreAmountVisibility and saveAmountVisibility;
     * changing either one orphans the stored flag.
     */
    private String prefsName = "spAmountView";
    private String amountVisibleKey = "spKeyAmountView";


    @Override
    public void navTransactionList() {
        // When the account lookup throws, hasNoAccount reports false, so the transaction list is
        // opened rather than the no-account prompt.
        boolean noAccount = hasNoAccount();
        if (noAccount) {
            if (mView != null) {
                mView.showNoAccount();
            }
        } else {
            if (mView != null)
                mView.showTransactionList();
        }
    }

    /**
     * True only when the wallet returns a null or empty account list; an exception is logged and
     * treated as having accounts.
     */
    private boolean hasNoAccount() {
        boolean result = false;
        try {
            List<MBRAccount> list = MBRWallet.instance().getAllAccount();
            if (list == null || list.isEmpty()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return result;
    }

    @Override
    public void restoreAmountVisibility(Context context) {
        // Runs the base presenter's init before the stored flag is applied. mView is used below
        // without a null check, so a view must already be attached.
        super.init();

        // Defaults to true, so the amount is shown until the user has saved a choice.
        boolean stored = new SharedPreferencesUtil(context, prefsName).getBoolean(amountVisibleKey, true);
        mView.setAmountVisible(stored);
    }

    @Override
    public void saveAmountVisibility(Context context, boolean isVisible) {
        new SharedPreferencesUtil(context, prefsName).putBoolean(amountVisibleKey, isVisible);
    }


    @Override
    protected void onAttach() {
        super.onAttach();
        // Paired with the unregister in onDetach; the @Subscribe handlers below only receive
        // events between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPaymentClick() {
        if (mView != null) mView.showPaymentPage();
    }

    @Override
    public void onMerchantDesClick() {
        if (mView == null) return;
        mView.showMerchantDesUrl(PayCore.instance().getMerchantDesUrl());
    }

    @Override
    public void reload() {
        // The balance fetch is started first and runs asynchronously, so the base reload does not
        // wait for it.
        showLoading();
        super.reload();
    }

    public void showLoading() {
        // A cold observable: the PayCore query runs on subscription and emits a single total, or
        // it routes any exception to onError. No onCompleted is sent.
        final Observable<BigDecimal> observable = Observable.create(new Observable.OnSubscribe<BigDecimal>() {
            @Override
            public void call(Subscriber<? super BigDecimal> subscriber) {
                emitCnyTotal(subscriber);
            }

            public void emitCnyTotal(Subscriber<? super BigDecimal> subscriber) {
                try {
                    subscriber.onNext(PayCore.instance().getWalletAllAssets().getCNYTotalAmount());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

        // The blocking asset query runs on the IO scheduler, while the result and error callbacks
        // run on the main thread, where the view may be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BigDecimal>() {
                               @Override
                               public void call(BigDecimal s) {
                                   showTotal(s);
                               }

                               public void showTotal(BigDecimal total) {
                                   String formatTwoDecimals = AmountFormatter.formatTwoDecimals(total);
                                   if (mView != null) {
                                       mView.setAmount(formatTwoDecimals);
                                   }
                               }
                           }
                        ,
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showZero(throwable);
                            }
                            public void showZero(Throwable t) {
                                if (mView != null) {
                                    // Any failure shows a zero balance instead of leaving the
                                    // previous amount on screen.
                                    mView.setAmount("0.00");
                                }
                            }
                        });
    }


    /**
     * Each event handler runs on the main thread and skips the reload when no view is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCreatedEvent event) {
        if (mView == null) return;
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountRemovedEvent event) {
        if (mView == null) return;
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadEvent event) {
        if (mView == null) return;
        reload();
    }
}
