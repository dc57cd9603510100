/*
 * Adds an address-book entry. add builds an Address from the nickname and address, and
 * createSaveObservable stores it through PayCore on the io scheduler and reads back the stored
 * entry. The observer from createSaveObserver reports that entry to the view on the main thread.
 * Store errors are mapped in handleError to a specific view message per PayCoreError kind. scan
 * and scanResult only relay to the view: the view starts scanning, and the scanned text is shown
 * as the address.
 */
package com.calranix.pay.presenter.address;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.intent.AddressAddResult;
import com.calranix.pay.contract.address.AddressAddContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.error.PayCoreError;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.BasePresenter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressAddPresenter<V extends AddressAddContract.View> extends BasePresenter<V> implements AddressAddContract.Presenter<V> {

    public AddressAddPresenter() {
        super();
    }

    @Override
    public void scan() {
        mView.onScan();
    }

    @Override
    public void scanResult(String result) {
        mView.showAddress(result);
    }

    @Override
    public void add(final String nickName, final String address) {
        // No checks are made here; empty, duplicate or invalid fields are left to PayCore, whose
        // errors come back through handleError.
        Address item = new Address();
        item.setNick(nickName);
        item.setAddress(address);
        // Replaces any earlier subscription held in mSubscription.
        mSubscription = createSaveObservable(item).subscribe(createSaveObserver());
    }

    private Observable<Address> createSaveObservable(
            final Address address
    ) {
        return Observable.create(
                new Observable.OnSubscribe<Address>() {
                    @Override
                    public void call(Subscriber<? super Address> sub) {
                        save(sub);
                    }
                    public void save(
                            Subscriber<? super Address> sub)
                    {
                        try {
                            PayCore.instance().addAddress(address);
                            // Emits the entry as PayCore returns it when looked up by its address
                            // string, not the object that was passed in.
                            Address added = PayCore.instance().getAddress(address.getAddress());
                            sub.onNext(added);
                            sub.onCompleted();
                        } catch (Exception e) {
                            // Covers both the add and the read-back, so a failure in either ends
                            // in onError with no onNext.
                            sub.onError(e);
                        }
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observer<? super Address> createSaveObserver()
    {
        return new Subscriber<Address>() {
            @Override
            public void onStart() {
                // Every callback skips its view calls when mView is null by the time it runs.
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
                if(mView == null)
                    return;
                mView.hideProgress();
                handleError(e);
            }

            @Override
            public void onNext(Address address) {
                onSaved(address);
            }

            public void onSaved(Address address)
            {
                if(mView == null)
                    return;
                mView.onSuccess(new AddressAddResult(address));
            }
        };
    }

    private void handleError(Throwable e){
        Logger.log(e);
        // Only a PayCoreException carries an error to match. One with an unmatched error, and any
        // other throwable, ends in onFail; for example, a plain RuntimeException skips this block
        // and reaches the final onFail.
        if(e != null && e instanceof PayCoreException){
            PayCoreException ex = (PayCoreException)e;
            IMBRError error = ex.getError();
            if(PayCoreError.ADDRESS_NAME_EMPTY_ERROR.equals(error)){
                mView.onErrorNickNull();
                return;
            }else if(PayCoreError.ADDRESS_NAME_DUPLICATE_ERROR.equals(error)){
                mView.onErrorNickDuplicate();
                return;
            }
            else if(PayCoreError.ADDRESS_ADDRESS_EMPTY_ERROR.equals(error)){
                mView.onErrorAddressNull();
                return;
            }else if(PayCoreError.ADDRESS_ADDRESS_DUPLICATE_ERROR.equals(error)){
                mView.onErrorAddressDuplicate();
                return;
            }
            else if(PayCoreError.ADDRESS_ADDRESS_INVALID_ERROR.equals(error)){
                mView.onErrorAddressInvalid();
                return;
            }
            else{
                mView.onFail();
                return;
            }
        }
        mView.onFail();
    }

    @Override
    protected boolean isSubscriber() {
        return true;
    }
}
