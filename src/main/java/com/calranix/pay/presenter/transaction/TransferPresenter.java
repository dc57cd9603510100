/*
 * Drives a transfer screen. init uses the caller's TransferParams to enable or disable the sender,
 * coin and recipient pickers, and then resolves an account and a transfer coin that has a fee coin
 * in that account. Account and coin picks go through choiceTxFromAccountResult into
 * choiceTxCoinsResult, which writes the choice into mParams and updates the coin icon, name and
 * gas info in the view. confirm checks the inputs and stores the recipient, amount, gas price and
 * memo. transfer then reads these together with mParams, runs the wallet transfer on an IO thread
 * and maps the outcome, including specific wallet errors, to view callbacks. So calls follow the
 * order init, confirm, transfer.
 */
package com.calranix.pay.presenter.transaction;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.contract.transaction.TransferContract;
import com.calranix.pay.core.PayCore;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.coin.MBRBgCoinAsst;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.response.MBRTxResponse;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferPresenter<V extends TransferContract.View> extends BaseTransferPresenter<V> implements TransferContract.Presenter<V> {

    /**
     * Coin fixed by the caller, or null. When set, the account list offers only accounts holding
     * its coin id, and it stays the transfer coin whenever a new account is picked.
     */
    protected MBRBgCoin limitTransferCoin;
    /**
     * Holds the screen's chosen account, transfer coin and recipient. transfer reads all three
     * from here.
     */
    protected TransferParams mParams;

    /**
     * Set by confirm and read by transfer. Each stays null until confirm runs.
     */
    protected String mAmount;
    protected String mGasPrice;
    protected String mMemo;

    @Override
    public void init(TransferParams params) {
        // Without params nothing is resolved, and the view is told the params are invalid.
        if (params == null) {
            mView.onTransferParamsError();
            return;
        }
        // Each flag only toggles the matching picker in the view. The account and coin are still
        // resolved by checkAndInitParams.
        if (params.isAccountCanSelect()) {
            mView.enableFromChoice();
        } else {
            mView.disableFromChoice();
        }
        if (params.isCoinsCanSelect()) {
            mView.enableCoinChoice();
        } else {
            mView.disableCoinChoice();
        }
        if (params.isRecipientSelect()) {
            mView.enableToChoice();
        } else {
            mView.disableToChoice();
        }
        checkAndInitParams(params);
    }

    /**
     * Resolves the account and transfer coin, reporting to the view and stopping at the first rule
     * that fails. Example: with no account passed and a fixed coin, the first wallet account
     * holding that coin's id is used; with neither passed, the wallet's default account and its
     * default transfer coin are used.
     */
    protected void checkAndInitParams(TransferParams params) {

        mParams = params;

        // 在账户不可选状态下，必须要传入一个交易所用的账户
        if (!mParams.isAccountCanSelect() && !mParams.hasAccount()) {
            mView.onTransferParamsError();
            return;
        }

        // 在转账币种不可选的状态下，必须传入一个指定的币种
        if (!mParams.isCoinsCanSelect() && !mParams.hasTransferCoin()) {
            mView.onTransferParamsError();
            return;
        }

        // 如果入参带有指定的账户和转账币种，则以指定的为准，否则必须要自己拿正确的账户和币种来用于交易

        MBRAccount defaultAccount = params.getAccount();
        MBRBgCoin defaultTransferCoin = params.getTransferCoin();

        // Saved before any fallback, so only a coin supplied by the caller limits later account
        // and coin choices.
        limitTransferCoin = defaultTransferCoin;

        if (!mParams.hasAccount()) {
            try {

                List<MBRAccount> accountList = MBRWallet.instance().getAllAccount();
                // An empty wallet is reported as having no account, not as a params error.
                if (accountList == null || accountList.size() == 0) {
                    mView.onNoAccount();
                    return;
                }

                if (defaultTransferCoin != null) {
                    // 如果有限制转账币，取使用这个币的任意一个账户即可
                    List<MBRAccount> sourceAccounts = MBRAccount.findByCoinId(accountList, defaultTransferCoin.getCoinId());
                    if (sourceAccounts == null || sourceAccounts.size() == 0) {
                        mView.onNoAccountSupportTransferCoin();
                        return;
                    }
                    defaultAccount = sourceAccounts.get(0);
                    if (defaultAccount == null) {
                        mView.onNoAccountSupportTransferCoin();
                        return;
                    }
                } else {
                    // 如果不会带限制转账币， 取默认钱包的默认转账币
                    defaultAccount = MBRWallet.instance().getDefaultAccount();
                    defaultTransferCoin = defaultAccount.getDefaultTransferCoin();
                }

            } catch (Exception e) {
                // Any exception while reading wallet accounts ends init as a params error.
                Logger.log(e);
                mView.onTransferParamsError();
                return;
            }
        }

        // A still-missing coin falls back to the default coin of the account's chain among its
        // coins. A coin that was given must be one of the account's coins.
        if (defaultTransferCoin == null) {
            defaultTransferCoin = MBRBgCoin.getDefaultTransferCoinOfChain(defaultAccount.getCoins(), defaultAccount.getChain());
        } else {
            if (!MBRBgCoinAsst.contains(defaultAccount.getCoins(), defaultTransferCoin)) {
                mView.onTransferParamsError();
                return;
            }
        }
        if (defaultTransferCoin == null) {
            mView.onNoAccountSupportTransferCoin();
            return;
        }

        // A transfer coin with no fee coin in the account is rejected before anything is stored.
        if (defaultAccount.getFeeCoinOfCoin(defaultTransferCoin) == null) {
            mView.onNoAccountSupportFeeCoin();
            return;
        }

        // The resolved account and coin are written into mParams only after every check passes.
        mParams.setAccount(defaultAccount);
        mParams.setTransferCoin(defaultTransferCoin);

        // Runs the same path as a user pick, so the view shows the sender, coin, gas info and
        // recipient.
        choiceTxFromAccountResult(defaultAccount);

    }

    @Override
    public void scan() {
        mView.navScanPage();
    }

    @Override
    public void scanResult(String address) {
        // The scanned address becomes the recipient as is. confirm later overwrites it with the
        // address it is given.
        mParams.setRecipient(address);
        mView.showToAddress(address);
    }

    @Override
    public void choseRecipient() {
        mView.navChoseRecipientPage();
    }

    @Override
    public void choseRecipientResult(String address) {
        mView.showToAddress(address);
        mParams.setRecipient(address);
    }

    @Override
    public void choiceTxFromAccount() {

        // Does nothing when the caller locked the sender.
        if (!mParams.isAccountCanSelect()) {
            return;
        }

        mView.showProgress();

        new RequestCommand() {

            @Override
            public Object execute() throws Exception {
                return loadAccounts();
            }

            public List<MBRAccount> loadAccounts() throws Exception {
                List<MBRAccount> accountList;
                // With a fixed coin, only accounts holding that coin id are offered.
                if (limitTransferCoin == null) {
                    accountList = MBRWallet.instance().getAllAccount();
                } else {
                    accountList = PayCore.instance().getAccountListWithCoinId(limitTransferCoin.getCoinId());
                }
                MBRAccount currentAccount = mParams.getAccount();
                // If no account is set yet, the first listed account becomes current, so the
                // picker receives a current account. With an empty list it stays null.
                if (currentAccount == null) {
                    if (accountList != null && accountList.size() > 0) {
                        currentAccount = accountList.get(0);
                    }
                    mParams.setAccount(currentAccount);
                }
                return accountList;
            }

        }.post(new CommandCallback() {

            @Override
            public void onSuccess(Object o) {
                showAccounts((List<MBRAccount>) o);
            }

            public void showAccounts(List<MBRAccount> accountList) {

                // The view may already be detached when the result arrives.
                if (mView == null) {
                    return;
                }

                mView.hideProgress();
                mView.toChoiceTxFromAccounts(
                        accountList,
                        mParams.getAccount()
                );

            }

            @Override
            public void onFail(Exception e) {
                Logger.log(e);
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
            }
        });

    }

    @Override
    public void choiceTxFromAccountResult(MBRAccount account) {
        if (account == null) {
            return;
        }
        MBRBgCoin transferCoin;
        if (limitTransferCoin != null) {
            transferCoin = limitTransferCoin;
        } else {
            transferCoin = account.getDefaultTransferCoinOfChain(account.getChain());
        }
        MBRBgCoin feeCoin = account.getFeeCoinOfCoin(transferCoin);
        if (feeCoin == null) {
            return;
        }
        // The account is set before choiceTxCoinsResult because that method checks the fee coin
        // against the account in mParams.
        mParams.setAccount(account);
        choiceTxCoinsResult(transferCoin);
        mView.showFromName(account.getNickName());
        mView.showToAddress(mParams.getRecipient());
    }

    @Override
    public void choiceTxCoins() {
        if (!mParams.isCoinsCanSelect()) {
            return;
        }
        MBRAccount account = mParams.getAccount();
        MBRBgCoin coin = mParams.getTransferCoin();
        // Offers every coin of the current account, with the current transfer coin passed as the
        // selected one.
        mView.toChoiceTxCoins(account.getCoins(), coin);
    }

    @Override
    public void choiceTxCoinsResult(MBRBgCoin coin) {

        if (coin == null) {
            return;
        }

        MBRAccount account = mParams.getAccount();

        // A coin without a fee coin in the current account is ignored, and the previous coin stays
        // selected.
        MBRBgCoin feeCoin = account.getFeeCoinOfCoin(coin);
        if (feeCoin == null) {
            return;
        }

        mParams.setTransferCoin(coin);
        mView.showCoinImg(coin.getIcon());
        mView.showCoinName(coin.getAbbr());

        try {
            // Gas info is read directly from the wallet. If that call throws, onSetMiningFee is
            // not called and the fee display stays as it was.
            mView.onSetMiningFee(MBRWallet.instance().getCoinGasInfo(coin.getCoinId()));
        } catch (Exception e) {
        }

    }

    @Override
    public void confirm(String address, String amount, String miningFee, String note) {

        // Inputs are checked against the coin id held in mParams, and then the values are stored
        // for transfer.
        checkInputs(
                mParams.getTxCoinId(),
                address,
                amount,
                miningFee,
                note
        );

        mParams.setRecipient(address);
        mAmount = amount;
        mGasPrice = miningFee;
        mMemo = note;

    }

    @Override
    public void transfer(String password) {

        // Builds the wallet request from state gathered by init, the pickers and confirm, so
        // mParams must already hold an account and a transfer coin.
        MBRTransferParam param = new MBRTransferParam();
        param.setAddressFrom(mParams.getAccount().getAddress());
        param.setAddressTo(mParams.getRecipient());
        param.setAmount(mAmount);
        param.setGasPrice(mGasPrice);
        param.setCoinId(mParams.getTransferCoin().getCoinId());
        param.setMemo(mMemo);

        // The transfer starts on subscribe, and its results reach verifyPayment on the main
        // thread.
        mSubscription = createTransferObservable(param, password)
                .subscribe(verifyPayment());
    }

    @Override
    protected void checkInputError(String error) {

        // Input errors are reported as a failed transfer with an empty message. The error text is
        // not passed on.
        mView.onTransferFailed("");

    }

    /**
     * Wraps one blocking wallet call, with secret as its credential. isPayWithPassword selects
     * transferWithPwd, otherwise transferWithFinger is used. It emits the single response and
     * completes, or emits the error.
     */
    private Observable<MBRTxResponse> createTransferObservable(MBRTransferParam param, String secret) {

        return Observable.create(new Observable.OnSubscribe<MBRTxResponse>() {

            @Override
            public void call(Subscriber<? super MBRTxResponse> subscriber) {
                doTransfer(subscriber);
            }

            public void doTransfer(Subscriber<? super MBRTxResponse> subscriber) {
                try {
                    if (isPayWithPassword()) {
                        subscriber.onNext(MBRWallet.instance().transferWithPwd(param, secret));
                    } else {
                        subscriber.onNext(MBRWallet.instance().transferWithFinger(param, secret));
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * onStart shows progress before the transfer runs. A response goes to handleOnTransferSuccess,
     * and completion hides progress. Errors go to handleOnTransferFailed, which hides progress
     * itself.
     */
    private Observer<? super MBRTxResponse> verifyPayment() {
        return new Subscriber<MBRTxResponse>() {

            @Override
            public void onStart() {
                if (mView == null) {
                    return;
                }
                mView.showProgress();
            }

            @Override
            public void onCompleted() {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                handleOnTransferFailed(e);
            }

            @Override
            public void onNext(MBRTxResponse response) {
                onTransferResponse(response);
            }

            public void onTransferResponse(MBRTxResponse response) {
                handleOnTransferSuccess(response);
            }

        };
    }

    protected void handleOnTransferSuccess(MBRTxResponse response) {
        if (mView == null) {
            return;
        }
        mView.onTransferSuccess(new TransferResult(response));
    }

    /**
     * Maps three wallet errors to their own view callbacks: same sender and recipient, balance not
     * enough, and fee not enough. Any other wallet error, or an exception that is not an
     * MBRWalletException, falls through to showTransferError.
     */
    protected void handleOnTransferFailed(Throwable throwable) {
        Logger.log(throwable);
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        if (!(throwable instanceof MBRWalletException)) {
            showTransferError(throwable);
            return;
        }
        IMBRError error = ((MBRWalletException)throwable).getError();
        if (MBRWalletError.TRANSFER_TO_EQUAL_FROM_ERROR.equals(error)) {
            mView.onTransferFailedByToEqualFrom();
            return;
        }
        if (MBRWalletError.PAY_BALANCE_NOT_ENOUGH_ERROR.equals(error)) {
            mView.onBalanceNotEnough();
            return;
        }
        if (MBRWalletError.PAY_FEE_NOT_ENOUGH_ERROR.equals(error)) {
            mView.onFeeNotEnough();
            return;
        }
        showTransferError(throwable);
    }

    /**
     * Always reports an empty message here.
     */
    protected void showTransferError(Throwable throwable) {
        mView.onTransferFailed("");
    }

}
