/*
 * Searches the transaction history of the wallet's account addresses one page at a time, using a
 * keyword taken from the view, and reports the total match count back to the view. load clears the
 * carried uuid on refresh and then hands over to the paging base class. loadData builds each
 * page's request and sends it over the network. getList takes the rows out of the response, and
 * onLoadSuccess or onLoadError hides progress afterwards. The uuid returned with one page is sent
 * with the next page's request.
 */
package com.calranix.pay.presenter.transaction;

import com.calranix.pay.contract.transaction.TransactionSearchContract;
import com.calranix.pay.presenter.BaseListPresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.calranix.wallet.network.bean.response.MBRTxListResponse;

import java.util.ArrayList;
import java.util.List;

public class TransactionSearchPresenter<V extends TransactionSearchContract.View> extends BaseListPresenter<V, MBRTxListResponse, MBRTransaction> implements TransactionSearchContract.Presenter<V> {

    /**
     * Uuid returned by the last page query and sent with the next request. It is null before the
     * first page and after a refresh.
     */
    private String lastUuid;

    @Override
    public void load(boolean refresh) {
        if (refresh) { // 刷新时置空
            lastUuid = null;
        }
        // The uuid is cleared before delegating, so the first page of a refresh is requested
        // without one.
        super.load(refresh);
    }

    @Override
    protected MBRTxListResponse loadData(Object... objects) throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        // When the request carries no addresses, it falls back to every account address in the
        // wallet.
        if (request.getAddressList() == null || request.getAddressList().isEmpty()) {
            request.setAddressList(MBRWallet.instance().getAllAccountAddress());
        }
        MBRTxListResponse txList;
        // With no address to query, an empty page with total 0 and no uuid is returned instead of
        // calling the network. getList then yields an empty list and onLoadSuccess shows 0.
        if (request.getAddressList() == null || request.getAddressList().isEmpty()) {
            txList = new MBRTxListResponse();
            txList.setList(new ArrayList<>());
            txList.setTotal(0);
            txList.setUuid(null);
            return txList;
        }
        request.setSearchKey(mView.getKeyword());
        request.setPageNo(getPage());
        request.setPageSize(getLimit());
        // Page number and size come from the paging base class. The uuid is the one returned by
        // the previous response.
        request.setUuid(lastUuid);
        txList = MBRWalletNetwork.instance().queryTxList(request);
        // Saved for the next page. A refresh resets it through load.
        lastUuid = txList.getUuid();
        return txList;
    }

    @Override
    protected List<MBRTransaction> getList(MBRTxListResponse data) {
        // A null response maps to a null list.
        if (data == null) {
            return null;
        }
        return data.getList();
    }

    @Override
    protected void onLoadError(Throwable e) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();
    }

    @Override
    protected void onLoadSuccess(MBRTxListResponse data) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        // A null response is shown as a total of 0.
        int total = data == null ? 0 : data.getTotal();
        mView.showTotal(total);
    }

    @Override
    protected void onNoDataOnLoadMore() {

    }

    @Override
    protected void onNoDataOnRefresh() {

    }
}
