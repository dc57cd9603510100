/*
 * Shows the saved addresses so that one can be picked and returned. init loads every address
 * through PayCore on the io scheduler, sorts a non-empty list with SortHelper and shows it on the
 * main thread, keeping it in the addresses field. selected then wraps the entry at the given
 * position in an AddressSelectedResult for the view.
 */
package com.calranix.pay.presenter.address;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.intent.AddressSelectedResult;
import com.calranix.pay.contract.address.AddressSelectedContract;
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

public class AddressSelectedPresenter<V extends AddressSelectedContract.View> extends BasePresenter<V> implements AddressSelectedContract.Presenter<V> {

    /**
     * Same sorted list the view displays, so view positions index into it directly.
     */
    private List<Address> addresses;

    public AddressSelectedPresenter() {
        super();
    }

    @Override
    public void init() {
        mSubscription = createLoadObservable().subscribe(createLoadObserver());
    }

    @Override
    public void selected(int index) {
        // A load must have succeeded and index must lie within the list, because get is called
        // with no check; before loading, the field is null.
        mView.onSelected(new AddressSelectedResult(addresses.get(index)));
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
                            // Sorting before emitting keeps the field's order and the display
                            // order the same.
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
                // A failed load leaves addresses as it was, which is null when nothing has loaded
                // yet, so selected must not be called then.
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
