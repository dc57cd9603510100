/*
 * Presents a paged transaction list filtered by account, transaction type, category and an
 * optional date. init shows the current month and builds the starting search options on an IO
 * thread: every wallet account, every entry in TxListSearchParams.TYPES and every category from
 * the network, all of them selected. The result is stored in searchParams and passed to the view.
 * The search actions validate and store new params and then reload through BaseListPresenter,
 * whose loadData turns searchParams into an MBRTxListRequest. pageUuid carries the server's paging
 * token from one page to the next and is cleared on refresh.
 */
package com.calranix.pay.presenter.transaction;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.TxListSearchOption;
import com.calranix.pay.bean.TxListSearchParams;
import com.calranix.pay.contract.transaction.TransactionListContract;
import com.calranix.pay.presenter.BaseListPresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.MBRTxFilter;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionListPresenter<V extends TransactionListContract.View> extends BaseListPresenter<V, MBRTxListResponse, MBRTransaction>
        implements TransactionListContract.Presenter<V> {

    /**
     * Options in force for loading. While this is null, loadData sends a request with no filter
     * that covers all wallet addresses.
     */
    private TxListSearchParams searchParams;

    /**
     * Token returned with each page and sent with the next request; a refreshing load sets it to
     * null so that page one is requested without it.
     */
    private String pageUuid;

    @Override
    public void init() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches the view as 0.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        mView.onMonthSet(year, month);

        createSubscriber();
    }

    private void createSubscriber() {
        buildSearchParamsObservable().subscribe(createSearchSubscriber());

    }

    private Observable<TxListSearchParams> buildSearchParamsObservable() {
        return (Observable.create(new Observable.OnSubscribe<TxListSearchParams>() {
            @Override
            public void call(Subscriber<? super TxListSearchParams> subscriber) {
                buildSearchParams(subscriber);
            }

            public void buildSearchParams(Subscriber<? super TxListSearchParams> subscriber) {
                // Each of the three sources has its own try block, so a failing source leaves its
                // option list empty, or the category map without an entry, while the others are
                // still delivered; only an error outside those blocks reaches onError.
                try {
                    HashMap<String, List<TxListSearchOption>> filterMap = new HashMap<>();
                    List<TxListSearchOption> accountOptions = new ArrayList<>();
                    try {
                        List<MBRAccount> allAccount = MBRWallet.instance().getAllAccount();
                        if (allAccount != null && !allAccount.isEmpty()) {
                            for (MBRAccount account : allAccount) {
                                TxListSearchOption option = new TxListSearchOption();
                                option.tag = account.getNickName();
                                option.data = account;
                                option.isSelected = true;
                                accountOptions.add(option);
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    // The keys "accounts" and "types" in filter and the key "" in category are the
                    // ones that the search and request code below reads.
                    filterMap.put("accounts", accountOptions);

                    List<TxListSearchOption> typeOptions = new ArrayList<>();
                    try {
                        for (String type : TxListSearchParams.TYPES) {
                            TxListSearchOption option = new TxListSearchOption();
                            option.tag = null;
                            option.data = type;
                            option.isSelected = true;
                            typeOptions.add(option);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    filterMap.put("types", typeOptions);

                    HashMap<String, List<TxListSearchOption>> categoryMap = new HashMap<>();
                    try {
                        // If the query throws, categoryMap stays empty, and a later
                        // isNoCategorySelected check on these params reports nothing selected.
                        List<MBRTxFilter> filters = MBRWalletNetwork.instance().queryTxFilterList();
                        List<TxListSearchOption> categoryOptions = new ArrayList<>();
                        for (MBRTxFilter filter : filters) {
                            TxListSearchOption option = new TxListSearchOption();
                            option.tag = filter.getValue();
                            option.data = filter;
                            option.isSelected = true;
                            categoryOptions.add(option);
                        }
                        categoryMap.put("", categoryOptions);
                    } catch (Exception e) {
                        Logger.log(e);
                    }

                    TxListSearchParams params = new TxListSearchParams();
                    params.filter = filterMap;
                    params.category = categoryMap;
                    subscriber.onNext(params);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    private Observer<? super TxListSearchParams> createSearchSubscriber() {
        return new Subscriber<TxListSearchParams>() {
            @Override
            public void onStart() {
                if (
                        mView == null
                ) {
                    return;
                }
                mView.showProgress();
            }

            @Override
            public void onCompleted() {
                if (
                        mView == null
                ) {
                    return;
                }
                mView.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                if (
                        mView == null
                ) {
                    return;
                }
                mView.hideProgress();
                // On failure the view receives null instead of params, and searchParams keeps its
                // previous value.
                mView.onTxListSearchParamsUpdate(null);
            }

            @Override
            public void onNext(TxListSearchParams params) {
                applySearchParams(params);
            }

            public void applySearchParams(TxListSearchParams params) {
                if (
                        mView == null
                ) {
                    return;
                }
                // The params are stored only while a view is attached; with mView null the built
                // options are dropped.
                searchParams = params;
                mView.onTxListSearchParamsUpdate(params);
            }
        };
    }

    @Override
    public void load(boolean refresh) {
        if (refresh) {
            pageUuid = null;
        }
        super.load(refresh);
    }

    @Override
    public void searchByDate() {
        mView.onSearchByDate();
        reload();
    }

    @Override
    public void searchByFilter(TxListSearchParams params) {
        // The account check runs first, so when nothing is selected in either list only
        // onNoAccountSelected fires. On either rejection searchParams stays unchanged and no
        // reload happens.
        if (isNoAccountSelected(params)) {
            mView.onNoAccountSelected();
            return;
        }

        if (isNoTypeSelected(params)) {
            mView.onNoTypeSelected();
            return;
        }

        searchParams = params;
        mView.onSearchByFilter(params);
        reload();
    }

    @Override
    public void searchByCategory(TxListSearchParams params) {
        if (isNoCategorySelected(params)) {
            mView.onNoCategorySelected();
            return;
        }

        searchParams = params;
        mView.onSearchByCategory(params);
        reload();
    }

    @Override
    protected MBRTxListResponse loadData(Object... args) throws Exception {
        // The rebuilt copy drops the types entry when every type is selected and the whole
        // category map when every category is selected, so no type or industry restriction is sent
        // for them.
        TxListSearchParams params = rebuildTxListSearchParams(searchParams);

        MBRTxListRequest request = params != null ? buildTxListRequest(params) : new MBRTxListRequest();
        // When no address is selected, or the params or their filter are missing, the query widens
        // to every wallet address.
        if (
                request.getAddressList() == null
                        || request.getAddressList().isEmpty()
        ) {
            request.setAddressList(MBRWallet.instance().getAllAccountAddress());
        }

        // A wallet with no addresses gets an empty page without any network call, and pageUuid is
        // left as it was.
        if (
                request.getAddressList() == null
                        || request.getAddressList().isEmpty()
        ) {
            MBRTxListResponse response = new MBRTxListResponse();
            response.setList(new ArrayList<MBRTransaction>());
            response.setTotal(0);
            response.setUuid(null);
            return response;
        }

        // The date is read from the view at load time rather than stored in searchParams.
        if (mView.isDateSelected())
            request.setTime(mView.getDate());
        request.setPageNo(getPage());
        request.setPageSize(getLimit());
        request.setUuid(pageUuid);
        MBRTxListResponse response = MBRWalletNetwork.instance().queryTxList(request);
        // The token from this page is sent with the request for the next page.
        pageUuid = response.getUuid();
        return response;
    }

    @Override
    protected void onNoDataOnRefresh() {

    }

    @Override
    protected void onNoDataOnLoadMore() {

    }

    @Override
    protected void onLoadError(Throwable error) {
        if (
                mView == null
        ) {
            return;
        }
        mView.hideProgress();
    }

    @Override
    protected void onLoadSuccess(MBRTxListResponse data) {
        if (
                mView == null
        ) {
            return;
        }
        mView.hideProgress();
    }

    @Override
    protected List<MBRTransaction> getList(MBRTxListResponse response) {
        if (response == null) {
            return null;
        }
        return response.getList();
    }

    /**
     * Converts selected options into request fields. Addresses come from every selected account,
     * and the type and industry fields are set only when the selection actually narrows the
     * results.
     */
    private static MBRTxListRequest buildTxListRequest(TxListSearchParams params) {
        if (params == null) return null;

        MBRTxListRequest request = new MBRTxListRequest();
        if (params.filter != null) {
            List<String> addressList = new ArrayList<>();
            List<TxListSearchOption> accountOptions = params.filter.get("accounts");
            if (accountOptions != null && !accountOptions.isEmpty()) {
                for (TxListSearchOption option : accountOptions) {
                    if (!option.isSelected) {
                        continue;
                    }
                    MBRAccount account = (MBRAccount) option.data;
                    addressList.add(account.getAddress());
                }
            }
            request.setAddressList(addressList);

            List<TxListSearchOption> typeOptions = params.filter.get("types");
            if (typeOptions != null && !typeOptions.isEmpty()) {
                String[] types = TxListSearchParams.TYPES;
                boolean contains0 = false;
                boolean contains1 = false;
                for (TxListSearchOption option : typeOptions) {
                    if (!option.isSelected) {
                        continue;
                    }
                    String type = (String) option.data;
                    // Only the first two TYPES entries map to request types; any other selected
                    // entry is ignored here.
                    if (types[0].equals(type)) {
                        contains0 = true;
                    } else if (types[1].equals(type)) {
                        contains1 = true;
                    }
                }
                // Selecting both types, or neither, leaves the type unset; for example, selecting
                // only types[1] sends type "1".
                if (!(contains0 && contains1)) {
                    if (contains0) {
                        request.setType("0");
                        Logger.i("TransactionListPresenter", "translate():searching payment");
                    } else {
                        if (contains1) {
                            request.setType("1");
                            Logger.i("TransactionListPresenter", "translate():searching transfer");
                        }
                    }
                }
            }
        }

        // Industry is the comma-joined keys of the selected categories, and it is set only when at
        // least one category is unselected; for example, keys a, b and c with b unselected give
        // "a,c".
        if (params.category != null) {
            List<TxListSearchOption> categoryOptions = params.category.get("");
            StringBuilder sb = new StringBuilder();
            boolean contains = true;
            if (categoryOptions != null && !categoryOptions.isEmpty()) {
                for (TxListSearchOption option : categoryOptions) {
                    if (!option.isSelected) {
                        contains = false;
                    } else {
                        MBRTxFilter filter = (MBRTxFilter) option.data;
                        if (sb.length() != 0) {
                            sb.append(",");
                        }
                        sb.append(filter.getKey());
                    }
                }
            }

            if (!contains) {
                request.setIndustry(sb.toString());
            }
        }
        return request;
    }

    /**
     * Returns null for null input or when clone throws. If pruning throws afterwards, the copy is
     * returned with whatever pruning was completed.
     */
    public TxListSearchParams rebuildTxListSearchParams(TxListSearchParams params) {
        TxListSearchParams paramCopy = null;
        if (params != null) {
            try {
                paramCopy = params.clone();
                if (isAllTypesSelected(paramCopy)) {
                    paramCopy.filter.remove("types");
                }
                if (isAllCategoriesSelected(paramCopy)) {
                    paramCopy.category = null;
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return paramCopy;
    }

    /**
     * Missing params, a missing map or an empty list all count as nothing selected; otherwise a
     * single selected option is enough to return false.
     */
    private boolean isNoAccountSelected(TxListSearchParams params) {
        if (
                params == null
                        || params.filter == null
        ) {
            return true;
        }

        List<TxListSearchOption> options = params.filter.get("accounts");
        if (options == null || options.isEmpty()) {
            return true;
        }

        for (TxListSearchOption option : options) {
            if (option.isSelected) {
                return false;
            }
        }
        return true;
    }

    private boolean isNoTypeSelected(TxListSearchParams params) {
        if (
                params == null
                        || params.filter == null
        ) {
            return true;
        }

        List<TxListSearchOption> options = params.filter.get("types");
        if (options == null || options.isEmpty()) {
            return true;
        }

        for (TxListSearchOption option : options) {
            if (option.isSelected) {
                return false;
            }
        }
        return true;
    }

    private boolean isNoCategorySelected(TxListSearchParams params) {
        if (
                params == null
                        || params.category == null
        ) {
            return true;
        }

        List<TxListSearchOption> options = params.category.get("");
        if (options == null || options.isEmpty()) {
            return true;
        }

        for (TxListSearchOption option : options) {
            if (option.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Missing params, a missing map or an empty list count as all selected; otherwise a single
     * unselected option returns false.
     */
    private boolean isAllTypesSelected(TxListSearchParams params) {
        if (
                params == null
                        || params.filter == null
        ) {
            return true;
        }

        List<TxListSearchOption> options = params.filter.get("types");
        if (options == null || options.isEmpty()) {
            return true;
        }

        for (TxListSearchOption option : options) {
            if (!option.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same rules as isAllTypesSelected but reads the "" entry of the category map, and
     * a true result makes rebuildTxListSearchParams drop the category map.
     */
    private boolean isAllCategoriesSelected(TxListSearchParams params) {
        if (
                params == null
                        || params.category == null
        ) {
            return true;
        }

        List<TxListSearchOption> options = params.category.get("");
        if (options == null || options.isEmpty()) {
            return true;
        }

        for (TxListSearchOption option : options) {
            if (!option.isSelected) {
                return false;
            }
        }
        return true;
    }
}
