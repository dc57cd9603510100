/*
 * Shows the saved addresses and routes to the add and delete screens. init, onAddSuccess and
 * onDeletedSuccess all call loadAddresses. loadAddresses reads every address through PayCore on
 * the io scheduler, sorts a non-empty list with SortHelper and shows it on the main thread. The
 * addresses field holds the last list shown and is the only state; delete consults it.
 */
package com.calranix.pay.presenter.address;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.address.AddressListContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.BasePresenter;
import com.module.sort.SortHelper;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressListPresenter<V extends AddressListContract.View> extends BasePresenter<V> implements AddressListContract.Presenter<V> {

    private List<Address> addresses;

    public AddressListPresenter() {
        super();
    }

    @Override
    public void init() {
        loadAddresses();
    }

    @Override
    public void add() {
        mView.navAddAddress();
    }

    @Override
    public void delete() {
        // Navigation waits until a load has delivered a list. A null result from PayCore also
        // keeps it blocked, while an empty list lets it through.
        if(addresses == null){
            return;
        }
        mView.navDeletedAddress();
    }

    @Override
    public void onAddSuccess() {
        loadAddresses();
    }

    @Override
    public void onDeletedSuccess() {
        loadAddresses();
    }

    private void loadAddresses(){
        // Each reload replaces mSubscription with the newest subscription.
        mSubscription = createLoadObservable().subscribe(createLoadObserver());
    }

    private Observable<List<Address>> createLoadObservable(){
        return Observable.create(
                new Observable.OnSubscribe<List<Address>>() {
                    @Override
                    public void call(Subscriber<? super List<Address>> sub) {
                        loadAll(sub);
                    }
                    public void loadAll(
                            Subscriber<? super List<Address>> sub)
                    {
                        try {
                            List<Address> addrs = PayCore.instance().getAllAddress();
                            if(addrs != null && addrs.size() > 0){
                                SortHelper.getInstance().sort(addrs);
                            }
                            sub.onNext(addrs);
                            sub.onCompleted();
                        } catch (Exception e) {
                            sub.onError(e);
                        }
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observer<? super List<Address>> createLoadObserver()
    {
        return new Subscriber<List<Address>>() {
            @Override
            public void onStart() {
                if(mView == null)
                    return;
                mView.showProgress();
            }

            @Override
            public void onCompleted() {
                if(mView == null)
                    return;
                mView.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the view only loses its progress indicator, and addresses keeps its
                // previous value.
                Logger.log(e);
                if(mView == null)
                    return;
                mView.hideProgress();
            }

            @Override
            public void onNext(List<Address> addresses) {
                showAddresses(addresses);
            }

            public void showAddresses(List<Address> list)
            {
                if(mView == null)
                    return;
                // Set only here, right before the view receives the same list, so the field
                // matches what the view last showed.
                addresses = list;
                mView.showAddressList(addresses);
            }
        };
    }
}
