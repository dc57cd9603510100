/*
 * Loads two transaction lists for the wallet's account addresses, one queried with status "1" and
 * one with status "3", and shows each with its own empty and failed states. reload runs both
 * queries on an IO thread, stores the pair in a shared holder and hands it to showLists on the
 * main thread; init just calls reload. The scan, QR code and transaction list navigation first
 * check the wallet's account list and show a no-account prompt when it is empty.
 */
package com.calranix.pay.presenter.main;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.main.PaymentContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentPresenter<V extends PaymentContract.View>
    extends BasePresenter<V> implements PaymentContract.Presenter<V> {

    /**
     * Pairs the two responses so that one emission carries both lists; the same instance is reused
     * across reloads.
     */
    private class TransactionListHolder {

        MBRTxListResponse paymentResponse;

        MBRTxListResponse failedResponse;

    }

    /**
     * Holder from the last successful fetch, or null before any; onErrorReturn emits it when a
     * reload fails.
     */
    private PaymentPresenter<V>.TransactionListHolder cachedLists;

    @Override
    public void init() {
        reload();
    }

    @Override
    public void reload() {
        // The two queries run one after the other inside one OnSubscribe. The second starts only
        // if the first succeeded, and either failure ends the fetch with onError and no emission.
        Observable.create(new Observable.OnSubscribe<PaymentPresenter<V>.TransactionListHolder>() {
            @Override
            public void call(Subscriber<? super PaymentPresenter<V>.TransactionListHolder> subscriber) {
                fetchTransactions(subscriber);
            }

            public void fetchTransactions(Subscriber<? super PaymentPresenter<V>.TransactionListHolder> subscriber) {
                MBRTxListResponse paymentResponse = null;
                MBRTxListResponse failedResponse = null;
                try {
                    /* PAYMENT */
                    MBRTxListRequest paymentRequest = buildPaymentRequest(0, null);
                    // With no account addresses there is nothing to query, so an empty response
                    // with total 0 is built instead of calling the network, and showLists then
                    // shows the empty state.
                    if(paymentRequest.getAddressList() == null || paymentRequest.getAddressList().isEmpty()) {
                        paymentResponse = new MBRTxListResponse();
                        paymentResponse.setList(new ArrayList<>());
                        paymentResponse.setTotal(0);
                        paymentResponse.setUuid(null);
                    } else {
                        paymentResponse = MBRWalletNetwork.instance().queryTxList(paymentRequest);
                    }
                } catch (Exception e) {
                    try {
                        subscriber.onError(e);
                        Logger.log(e);
                    } catch (Exception e1) {
                        subscriber.onError(e1);
                        Logger.log(e1);
                    }
                    return;
                }
                try {
                    /* FAILED */
                    MBRTxListRequest failedRequest = buildFailedRequest(0, null);
                    if(failedRequest.getAddressList() == null || failedRequest.getAddressList().isEmpty()) {
                        failedResponse = new MBRTxListResponse();
                        failedResponse.setList(new ArrayList<>());
                        failedResponse.setTotal(0);
                        failedResponse.setUuid(null);
                    } else {
                        failedResponse = MBRWalletNetwork.instance().queryTxList(failedRequest);
                    }
                } catch (Exception e) {
                    try {
                        subscriber.onError(e);
                        Logger.log(e);
                    } catch (Exception e1) {
                        subscriber.onError(e1);
                        Logger.log(e1);
                    }
                    return;
                }
                try {
                    // Created on first success and then overwritten in place, so it holds the
                    // latest pair fetched successfully.
                    if(cachedLists == null) {
                        cachedLists = new TransactionListHolder();
                    }
                    cachedLists.paymentResponse = paymentResponse;
                    cachedLists.failedResponse = failedResponse;
                    subscriber.onNext(cachedLists);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    Logger.log(e);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorReturn(e -> {
            Logger.log(e);
            if (PaymentPresenter.this.mView != null) {
                PaymentPresenter.this.mView.hideProgress();
                PaymentPresenter.this.mView.showPaymentTransactionListFailed();
                PaymentPresenter.this.mView.showFailedTransactionListFailed();
            }
            return cachedLists;
        })
        .doOnSubscribe(() -> {
            if (PaymentPresenter.this.mView != null) {
                PaymentPresenter.this.mView.showProgress();
            }
        })
        .subscribe( lists -> {
            PaymentPresenter.this.showLists(lists);
        });
    }

    private void showLists(TransactionListHolder lists) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        // A null holder only arrives from onErrorReturn when no fetch has succeeded yet.
        if(lists == null) {
            mView.showPaymentTransactionListFailed();
            mView.showFailedTransactionListFailed();
            return;
        }
        // Each do-while(false) block lets a break end one section early while the other section
        // still runs, so a bad payment response does not hide the second list. A null response or
        // null list counts as failed, and an empty list gets the empty state.
        do {
            /* PAYMENT */
            if(lists.paymentResponse == null) {
                mView.showPaymentTransactionListFailed();
                break;
            }
            ArrayList<MBRTransaction> paymentList = lists.paymentResponse.getList();
            if(paymentList == null) {
                mView.showPaymentTransactionListFailed();
                break;
            }
            if(paymentList.isEmpty()) {
                mView.showPaymentTransactionListEmpty();
            } else {
                mView.showPaymentTransactionList(paymentList);
            }
        } while(false);
        // Same checks as the block above, applied to the status "3" list.
        do {
            /* FAILED */
            if(lists.failedResponse == null) {
                mView.showFailedTransactionListFailed();
                break;
            }
            ArrayList<MBRTransaction> failedList = lists.failedResponse.getList();
            if(failedList == null) {
                mView.showFailedTransactionListFailed();
                break;
            }
            if(failedList.isEmpty()) {
                mView.showFailedTransactionListEmpty();
            } else {
                mView.showFailedTransactionList(failedList);
            }
        } while(false);
    }

    @Override
    public void navTransactionDetail() {
    }

    @Override
    public void navScan() {
        if(hasNoAccount()) {
            mView.showNoAccount();
            return;
        }
        mView.showScan();
    }

    @Override
    public void transferTo(String recipient) {
        // Opens the transfer screen with the given recipient filled in and the account, coin and
        // recipient all left selectable.
        TransferParams params = new TransferParams();
        params.setRecipient(recipient);
        params.setAccountCanSelect(true);
        params.setCoinsCanSelect(true);
        params.setRecipientSelect(true);
        mView.showTransfer(params);
    }

    @Override
    public void navQrCode() {
        if(hasNoAccount()) {
            mView.showNoAccount();
            return;
        }
        mView.showQrcode();
    }

    @Override
    public void navTransactionList() {
        if(hasNoAccount()) {
            mView.showNoAccount();
            return;
        }

    }

    /**
     * Same rule as on the main screen: only a null or empty account list blocks navigation, and a
     * lookup error is logged and lets navigation go ahead.
     */
    private boolean hasNoAccount() {
        try {
            List<MBRAccount> allAccount = MBRWallet.instance().getAllAccount();
            if(allAccount == null || allAccount.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    /**
     * Builds the first-page query used by reload: page 0, 20 items, no uuid, covering every
     * address the wallet returns. The address lookup may throw, and reload then reports it as a
     * fetch error.
     */
    private static MBRTxListRequest buildPaymentRequest(int currentPageIndex, String uuid) throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        request.setAddressList(MBRWallet.instance().getAllAccountAddress());
        request.setStatus("1");
        request.setPageNo(currentPageIndex);
        request.setPageSize(20);
        request.setUuid(uuid);
        return request;
    }

    /**
     * Same query as buildPaymentRequest except for status "3".
     */
    private static MBRTxListRequest buildFailedRequest(int currentPageIndex, String uuid) throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        request.setAddressList(MBRWallet.instance().getAllAccountAddress());
        request.setStatus("3");
        request.setPageNo(currentPageIndex);
        request.setPageSize(20);
        request.setUuid(uuid);
        return request;
    }
}
