/*
 * Lets the user pick saved addresses and delete them after a second, confirming call. init loads
 * all addresses through PayCore on the io scheduler, sorts them with SortHelper and shows them,
 * and select records the picked entries. delete first asks the view to verify. On the next call it
 * removes the picked entries by their address strings, then reloads, sorts and shows the new list.
 * The addresses field holds the list last shown, and deleteConfirming tracks whether verification
 * has been requested.
 */
package com.calranix.pay.presenter.address;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.address.AddressDeleteContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.BasePresenter;
import com.module.sort.SortHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressDeletePresenter<V extends AddressDeleteContract.View> extends BasePresenter<V> implements AddressDeleteContract.Presenter<V> {

    /**
     * True between the verify prompt and the confirming delete; cleared only by cancel or by that
     * confirming call.
     */
    private boolean deleteConfirming = false;
    private List<Address> addresses;
    /**
     * Null whenever nothing is picked, so delete can test it with one check.
     */
    private List<Address> selectedAddresses;

    public AddressDeletePresenter() {
        super();
    }

    @Override
    public void init() {
        mSubscription = createLoadObservable().subscribe(createLoadObserver());
    }

    @Override
    public void select(List<Address> addresses) {
        // An empty or null choice shows a count of 0 and clears the stored selection.
        if(addresses == null || addresses.size() == 0){
            this.selectedAddresses = null;
            mView.showSelectedSize(0);
            return;
        }
        this.selectedAddresses = addresses;
        mView.showSelectedSize(this.selectedAddresses.size());
    }

    @Override
    public void cancel() {
        deleteConfirming = false;
    }

    @Override
    public void delete() {
        if(selectedAddresses == null || selectedAddresses.size() == 0){
            return;
        }
        if(!deleteConfirming) {
            deleteConfirming = true;
            mView.onVerifyDeleted();
        }else{
            deleteConfirming = false;
            deleteAddresses(selectedAddresses);
        }
    }

    private void deleteAddresses(List<Address> addressList){
        if(addressList == null || addressList.size() == 0){
            return;
        }
        // Local list of address strings, separate from the addresses field, because PayCore
        // deletes by address string.
        List<String> addresses = new ArrayList<>();
        for(Address address : addressList){
            addresses.add(address.getAddress());
        }
        mSubscription = createDeleteObservable(addresses).subscribe(createDeleteObserver());
    }

    private Observable<List<Address>> createDeleteObservable(final List<String> addresses){
        return Observable.create(
                new Observable.OnSubscribe<List<Address>>() {
                    @Override
                    public void call(Subscriber<? super List<Address>> sub) {
                        deleteAndLoad(sub);
                    }
                    public void deleteAndLoad(
                            Subscriber<? super List<Address>> sub)
                    {
                        try {
                            // Delete and reload run in one task, so the emitted list already
                            // reflects the deletion.
                            PayCore.instance().deleteAddress(addresses);
                            List<Address> addrs = PayCore.instance().getAllAddress();
                            // Sorting is skipped for a null or empty list, which is emitted as it
                            // is.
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

    private Observer<? super List<Address>> createDeleteObserver()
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
                // Logged before the mView check, so failures are recorded even with no view.
                Logger.log(e);
                if(mView == null)
                    return;
                mView.hideProgress();
                mView.onDeletedFail();
            }

            @Override
            public void onNext(List<Address> addresses) {
                showAddresses(addresses);
            }

            public void showAddresses(List<Address> list)
            {
                if(mView == null)
                    return;
                // The field is replaced only after a successful delete; after a failure it keeps
                // the list shown before.
                addresses = list;
                mView.showAddressList(addresses);
                mView.onDeletedSuccess();
            }
        };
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
                // A load failure only hides progress: the view gets no error message, and the
                // field keeps its previous value, which is null before the first load.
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
                addresses = list;
                mView.showAddressList(addresses);
            }
        };
    }

    @Override
    protected boolean isSubscriber() {
        return true;
    }
}
