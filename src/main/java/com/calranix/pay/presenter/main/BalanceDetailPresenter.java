/*
 * Shows one account's balance for one coin and pages through three transaction lists for it: all
 * transactions, plus two lists that add a type code to the request. Each list keeps its own page
 * number, server session id and accumulated results. A load resets page and session to start over,
 * while a next call fetches the following page using the stored values. Queries run on a new
 * thread through RxJava, and results are handled on the main thread: the first page replaces the
 * stored list, later pages append, and the page counter advances. The other actions build transfer
 * parameters or forward navigation requests to the view.
 */
package com.calranix.pay.presenter.main;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.main.BalanceDetailContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BalanceDetailPresenter<V extends BalanceDetailContract.View> extends BasePresenter<V> implements BalanceDetailContract.Presenter<V> {

    /**
     * Set by init even when null; the query methods read them on the worker thread without a null
     * check, and init starts loading only when both are present.
     */
    protected MBRAccount account;
    protected MBRBgCoin coin;

    /**
     * Page index for the next all-transactions request, starting at 0; it is incremented after
     * every successful response, including an empty one.
     */
    protected int allPage = 0;
    /**
     * Session id taken from the last response and sent with the next page request; reset to null
     * whenever the list is reloaded.
     */
    protected String allSession;
    protected List<MBRTransaction> allTxList = new ArrayList<>();

    protected int inputPage = 0;
    protected String inputSession;
    protected List<MBRTransaction> inputTxList = new ArrayList<>();

    protected int outputPage = 0;
    protected String outputSession;
    protected List<MBRTransaction> outTxList = new ArrayList<>();

    /**
     * Number of transactions requested per page for all three lists; setPageSize changes it for
     * later requests.
     */
    protected int pageSize = 4;


    @Override
    public void init(MBRAccount account, MBRBgCoin coin) {
        this.account = account;
        this.coin = coin;

        // The fields are still assigned when either argument is null, but nothing is shown or
        // loaded in that case.
        if (account == null || coin == null) {
            return;
        }

        mView.setAccountTitle(account.getNickName());
        mView.showBackup(!account.isBackup());
        if (coin.getIcon() != null) {
            mView.showBalanceInfo(coin.getIcon(), coin);
        }

        // Subclasses can return false from isLoadInInit to skip this. Only the all-transactions
        // load passes show=true, so only it may show the no-more message on an empty first page.
        // The progress shown here is hidden only by the all-transactions response or error.
        if (isLoadInInit()) {
            mView.showProgress();
            loadAllTxs(true);
            loadInputTxs(false);
            loadOutputTxs(false);
        }


    }

    @Override
    public void refresh() {

    }


    @Override
    public void backup(String password) {
        if (account == null) {
            return;
        }
        mView.navBackup(account, password);
    }

    @Override
    public void backupComplete() {
        if(mView == null) {
            return;
        }
        mView.showBackup(false);
    }

    @Override
    public void scan() {
        mView.showScanUI(account, coin);
    }

    @Override
    public void scanComplete(String encode) {
        // The scanned data becomes the transfer's encoded payload, and account, coin and recipient
        // selection are all turned off, so the user cannot change what was scanned.
        TransferParams transferParams = new TransferParams(account, coin, encode);
        transferParams.setAccountCanSelect(false);
        transferParams.setCoinsCanSelect(false);
        transferParams.setRecipientSelect(false);

        mView.showTransferUI(transferParams);
    }

    @Override
    public void transfer() {
        // Unlike scanComplete, the recipient selection flag keeps whatever default TransferParams
        // gives it.
        TransferParams transferParams = new TransferParams(account, this.coin);
        transferParams.setAccountCanSelect(false);
        transferParams.setCoinsCanSelect(false);

        mView.showTransferUI(transferParams);
    }

    @Override
    public void qrcode() {
        mView.showQrCodeUI(account, coin);
    }

    @Override
    public void setPageSize(int size) {
        this.pageSize = size;
    }


    @Override
    public void nextAll() {
        // Uses the stored page and session, so it continues after the last page received; called
        // before any response, it fetches page 0 again.
        getAllList(true);
    }

    @Override
    public void refreshAll() {
        loadAllTxs(true);
    }

    /**
     * Resetting page and session before fetching makes the response handler clear allTxList,
     * because it sees page 0.
     */
    private void loadAllTxs(boolean show) {
        allPage = 0;
        allSession = null;
        getAllList(show);

    }

    protected void getAllList(final boolean show) {

        // The network call blocks, so it runs on a fresh thread; mSubscription holds the newest
        // subscription and replaces any earlier one.
        mSubscription = Observable.create(new Observable.OnSubscribe<MBRTxListResponse>() {
            @Override
            public void call(Subscriber<? super MBRTxListResponse> subscriber) {
                queryAllTxs(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            onAllTxsResponse(show, data);
        }, data -> {
            onAllTxsError(data);
        });

    }


    /**
     * Runs on the worker thread. The request carries the stored session, the coin id, the
     * account's single address, and the current page and page size; an MBRDaoException is
     * delivered to onError.
     */
    private void queryAllTxs(Subscriber<? super MBRTxListResponse> subscriber) {
        try {
            MBRTxListRequest params = new MBRTxListRequest();
            params.setUuid(allSession);
            params.setCoinId(coin.getCoinId());
            params.setAddressList(Collections.singletonList(account.getAddress()));
            params.setPageNo(allPage);
            params.setPageSize(pageSize);
            MBRTxListResponse data = MBRWalletNetwork.instance().queryTxList(params);
            subscriber.onNext(data);
        } catch (MBRDaoException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }


    private void onAllTxsResponse(boolean show, MBRTxListResponse data) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        // The session id is stored even for an empty page, so the next request reuses it.
        allSession = data.getUuid();

        List<MBRTransaction> list = data.getList();
        // On an empty page with show=true the view is told there is nothing more, and allTxList
        // and the displayed list stay as they were.
        if (list == null || list.size() == 0) {
            if (show) {
                mView.showNoMore();
            }
        } else {


            // With pageSize 4, a reload gets page 0 and replaces the list with its 4 items;
            // nextAll then asks for page 1, and the list grows to 8.
            if (allPage == 0) {
                allTxList.clear();
            }

            allTxList.addAll(list);
            mView.showAllList(allTxList);
        }
        // Advanced for empty pages too, so repeated nextAll calls after the end keep requesting
        // higher page numbers.
        allPage++;
    }

    private void onAllTxsError(Throwable data) {
        Logger.log(data);
        if (mView == null) {
            return;
        }

        mView.hideProgress();

        // allPage is left unchanged on error, so the next nextAll retries the same page.
        mView.showLoadError();
    }


    @Override
    public void nextInput() {
        getInputList(true);
    }

    @Override
    public void refreshInput() {
        loadInputTxs(true);
    }

    private void loadInputTxs(boolean show) {
        inputPage = 0;
        inputSession = null;
        getInputList(show);
    }

    protected void getInputList(final boolean show) {
        mSubscription = Observable.create(new Observable.OnSubscribe<MBRTxListResponse>() {
            @Override
            public void call(Subscriber<? super MBRTxListResponse> subscriber) {
                queryInputTxs(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            onInputTxsResponse(show, data);
        }, data -> {
            onInputTxsError(data);
        });

    }

    private void queryInputTxs(Subscriber<? super MBRTxListResponse> subscriber) {
        try {
            MBRTxListRequest params = new MBRTxListRequest();
            params.setUuid(inputSession);
            params.setCoinId(coin.getCoinId());
            params.setAddressList(Collections.singletonList(account.getAddress()));
            params.setPageNo(inputPage);
            params.setPageSize(pageSize);
            // The only difference from the all-transactions request is this type filter.
            params.setType("3");
            MBRTxListResponse data = MBRWalletNetwork.instance().queryTxList(params);
            subscriber.onNext(data);
        } catch (MBRDaoException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    /**
     * Same page handling as the all-transactions response, except that the progress indicator is
     * not hidden here.
     */
    private void onInputTxsResponse(boolean show, MBRTxListResponse data) {
        if (mView == null) {
            return;
        }

        inputSession = data.getUuid();

        List<MBRTransaction> list = data.getList();
        if (list == null || list.size() == 0) {
            if (show) {
                mView.showNoMore();
            }
        } else {


            if (inputPage == 0) {
                inputTxList.clear();
            }

            inputTxList.addAll(list);
            mView.showInputList(inputTxList);
        }

        inputPage++;
    }

    private void onInputTxsError(Throwable data) {
        Logger.log(data);
        if (mView == null) {
            return;
        }

        mView.showLoadError();
    }


    @Override
    public void nextOutput() {
        getOutputList(true);
    }

    @Override
    public void refreshOutput() {
        loadOutputTxs(true);
    }

    private void loadOutputTxs(boolean show) {
        outputPage = 0;
        outputSession = null;
        getOutputList(show);
    }

    protected void getOutputList(final boolean show) {
        mSubscription = Observable.create(new Observable.OnSubscribe<MBRTxListResponse>() {
            @Override
            public void call(Subscriber<? super MBRTxListResponse> subscriber) {
                queryOutputTxs(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            onOutputTxsResponse(show, data);
        }, data -> {
            onOutputTxsError(data);
        });
    }

    private void queryOutputTxs(Subscriber<? super MBRTxListResponse> subscriber) {

        try {
            MBRTxListRequest params = new MBRTxListRequest();
            params.setUuid(outputSession);
            params.setCoinId(coin.getCoinId());
            params.setAddressList(Collections.singletonList(account.getAddress()));
            params.setPageNo(outputPage);
            params.setPageSize(pageSize);
            // Type filter for the output list; the rest of the request matches the other two
            // queries.
            params.setType("4");
            MBRTxListResponse data = MBRWalletNetwork.instance().queryTxList(params);
            subscriber.onNext(data);
        } catch (MBRDaoException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    private void onOutputTxsResponse(boolean show, MBRTxListResponse data) {
        if (mView == null) {
            return;
        }


        outputSession = data.getUuid();

        List<MBRTransaction> list = data.getList();
        if (list == null || list.size() == 0) {
            if (show) {
                mView.showNoMore();
            }
        } else {


            if (outputPage == 0) {
                outTxList.clear();
            }

            outTxList.addAll(list);
            mView.showOutputList(outTxList);
        }
        outputPage++;
    }


    /**
     * As with the input list, only the error is shown; no progress indicator is hidden.
     */
    private void onOutputTxsError(Throwable data) {
        Logger.log(data);
        if (mView == null) {
            return;
        }

        mView.showLoadError();
    }




    @Override
    public void loadTxDetail(MBRTransaction data) {
        if (mView == null) {
            return;
        }
        mView.showTxDetailUI(data);
    }


    /**
     * Hook for subclasses: returning false makes init show only the header and leave all three
     * lists unloaded until a refresh or next call.
     */
    protected boolean isLoadInInit() {
        return true;
    }

}
