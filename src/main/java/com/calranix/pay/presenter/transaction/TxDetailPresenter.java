/*
 * Loads one transaction for a detail screen, either from a passed object or by fetching it by id
 * over the network, then looks up the wallet accounts matching its sender and recipient addresses
 * and renders the result. init starts the load on a new thread and delivers the outcome on the
 * main thread. The transaction and accounts are held in fields that showTransactionDetail reads
 * afterwards. The type decides whether merchant and order details or recipient details are shown.
 */
package com.calranix.pay.presenter.transaction;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.contract.transaction.TxDetailContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRTransaction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TxDetailPresenter<V extends TxDetailContract.View> extends BasePresenter<V> implements TxDetailContract.Presenter<V> {

    /**
     * Filled on the worker thread in loadTransaction and read on the main thread after it signals
     * success.
     */
    private MBRTransaction transaction;
    private MBRAccount fromAccount;
    private MBRAccount toAccount;

    private int type; // 用于标记业务类型：0 为转账交易，1 为支付交易

    @Override
    protected boolean isSubscriber() {
        return true;
    }

    @Override
    public void init(MBRTransaction tx, String param1, String param2, int type) {

        mView.showProgress();

        // Stored first as the kind of lookup to run. loadTransaction overwrites it when a
        // transaction object is passed.
        this.type = type;
        mSubscription = Observable.create(subscriber -> loadTransaction(tx, param1, param2, subscriber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onTransactionLoaded(o), e -> onLoadError(e));

    }

    /**
     * param1 and param2 are forwarded unchanged to the network lookup that type selects. Example:
     * tx null with type TYPE_PAYMENT fetches by bill id, while a passed tx whose isPayment is true
     * sets type to payment whatever value was passed in.
     */
    private void loadTransaction(MBRTransaction tx, String param1, String param2, Subscriber subscriber) {

        // 交易详情有两种来源，一个是直接传过来的 bean 对象，这种情况可以直接装填，
        // 另一个是 txId 或 billId，还需要经过网络来获取详情

        try {

            if (tx != null) {
                transaction = tx;
                // 直接传入交易对象时，从账单上看出是什么类型业务，是支付还是普通转账
                this.type = transaction.isPayment() ? TYPE_PAYMENT : TYPE_TRANSFER;
            } else {

                if (type == TYPE_TRANSFER) {
                    transaction = MBRWalletNetwork.instance().getNoticeTxDetailByTxId(param1, param2);
                } else if (type == TYPE_PAYMENT) {
                    transaction = MBRWalletNetwork.instance().getNoticeTxDetailByBillId(param1, param2);
                }

            }

            // Addresses are shaped with shapeEthAddress before the wallet lookup. An address with
            // no account in the wallet gives null, which is later shown as an empty name.
            String fromIdHex = MBRAccountant.shapeEthAddress(transaction.getAddressFrom());
            fromAccount = MBRWallet.instance().getAccountByAddress(fromIdHex);
            String toIdHex = MBRAccountant.shapeEthAddress(transaction.getAddressTo());
            toAccount = MBRWallet.instance().getAccountByAddress(toIdHex);

            // The emitted value is unused. It only signals that the fields are ready.
            subscriber.onNext("");

        } catch (MBRDaoException e) {

            // MBRDaoException from the lookups goes to onLoadError, which shows error info and
            // hides progress.
            subscriber.onError(e);

        }

    }

    private void onTransactionLoaded(Object o) {
        showTransactionDetail();
        mView.hideProgress();
    }

    private void onLoadError(Throwable e) {
        Logger.log(e);
        if (e != null) {
            e.printStackTrace();
        }
        mView.showErrorInfo();
        mView.hideProgress();
    }

    private void showTransactionDetail() {

        // The icon is shown only when it is non-empty.
        if (!TextUtils.isEmpty(transaction.getIcon())) {
            mView.showIcon(transaction.getIcon());
        }
        mView.showAmount(transaction);

        String fromAccountName = fromAccount != null ? fromAccount.getNickName() : "";
        mView.showFromInfo(fromAccountName, transaction.getAddressFrom());

        mView.showDetail(transaction);

        // Payments show merchant and order info, while transfers show the recipient's name and
        // address.
        if (type == TYPE_PAYMENT) {
            mView.showMerchantInfo(transaction);
            mView.showOrder(transaction);
        } else if (type == TYPE_TRANSFER) {
            String toAccountName = toAccount != null ? toAccount.getNickName() : "";
            mView.showToInfo(toAccountName, transaction.getAddressTo());
        }

    }


}
