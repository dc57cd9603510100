/*
 * Presenter for the chain screen. setParams fixes the mode, shows the title and asks for a
 * password if the wallet has none. loadData fetches the chain list in a RequestCommand and stores
 * it. It then counts the wallet's accounts on an IO thread and, back on the main thread, either
 * fills the view or shows the wallet-full or load-error dialog. selectChain turns a row into
 * AccountCreateParams for the create or import screen, and an AccountCreatedEvent received while
 * attached closes the page.
 */
package com.calranix.unitpay.module.wallet.accountchain;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChainSelectPresenter extends BasePresenter<ChainSelectContract.View> implements ChainSelectContract.Presenter<ChainSelectContract.View> {

    private int selectedType;
    private List<MBRBgCoin> chains;

    @Override
    public void setParams(ChainSelectParams params) {
        // A missing params object means create mode.
        if (params == null)
            selectedType = ChainSelectParams.TYPE_CREATE;
        else
            selectedType = params.getType();

        // A type other than create or import sets no title, and selectChain then opens nothing.
        if (selectedType == ChainSelectParams.TYPE_CREATE)
            mView.showCreateTitle();
        else if (selectedType == ChainSelectParams.TYPE_IMPORT)
            mView.showImportTitle();

        // This only opens the password screen; the activity closes itself if that screen does not
        // return RESULT_OK.
        if (!MBRWallet.instance().hasPassword()) {
            mView.openSetPassword();
        }
    }

    private void loadAccountCount() {
        // A null account list counts as zero accounts, and any exception goes to the error
        // callback.
        Observable.create((Observable.OnSubscribe<Integer>) subscriber -> {
            try {
                List<MBRAccount> accounts = MBRWallet.instance().getAllAccount();
                if (accounts == null) {
                    subscriber.onNext(0);
                } else {
                    subscriber.onNext(accounts.size());
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountCount -> {
                    // The count arrives asynchronously, so the view may already be detached.
                    if (mView == null) return;
                    mView.hideProgress();
                    // No more chains are offered once the wallet holds 20 accounts
                    if (accountCount >= 20) {
                        mView.showWalletFullDialog();
                    } else {
                        // Uses the chains that handleChains stored before this count started.
                        mView.setList(chains);
                    }
                }, throwable -> {
                    if (mView == null) return;
                    mView.hideProgress();
                    Logger.log(throwable);
                    mView.showWalletLoadErrorDialog();
                });
    }

    @Override
    public void loadData(boolean isRefresh) {
        // The spinner is hidden only in onFail or in the account-count callbacks, so on success it
        // stays up until counting ends.
        mView.showProgress();
        new RequestCommand<List<MBRBgCoin>>() {
            @Override
            public List<MBRBgCoin> execute() throws Exception {
                return fetchChains();
            }

            public List<MBRBgCoin> fetchChains() throws Exception {
                return MBRWallet.instance().getAllChain();
            }
        }.post(new CommandCallback<List<MBRBgCoin>>() {
            @Override
            public void onSuccess(List<MBRBgCoin> chains) {
                handleChains(chains);
            }

            public void handleChains(List<MBRBgCoin> chains) {
                if (mView == null) return;
                // Stored before loadAccountCount because its success path reads this field.
                ChainSelectPresenter.this.chains = chains;
                loadAccountCount();
            }

            @Override
            public void onFail(Exception e) {
                if (mView == null) return;
                mView.hideProgress();
                mView.showError(e);
            }
        });
    }

    @Override
    public void selectChain(int position) {
        // Nothing happens before the chain list has loaded or when the list is empty.
        if (chains == null || chains.size() == 0) return;
        MBRBgCoin bgCoin = chains.get(position);
        if (selectedType == ChainSelectParams.TYPE_CREATE) {
            // Create and import pass the same values: the coin's chain, its coin id and its icon.
            mView.openAccountCreate(new AccountCreateParams(bgCoin.getChain(), bgCoin.getCoinId(), bgCoin.getIcon()));
        } else if (selectedType == ChainSelectParams.TYPE_IMPORT) {
            mView.openAccountImport(new AccountCreateParams(bgCoin.getChain(), bgCoin.getCoinId(), bgCoin.getIcon()));
        }
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registered on attach and unregistered on detach, so AccountCreatedEvent reaches the
        // presenter only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; an account-created event closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCreatedEvent event) {
        if (mView == null) return;
        mView.closePage();
    }
}
