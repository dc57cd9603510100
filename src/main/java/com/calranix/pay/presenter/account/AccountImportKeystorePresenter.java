/*
 * Drives importing an account from a keystore. name suggests an automatic account name,
 * checkInputs validates the entered values, and importKeystore adds the account through the wallet
 * on an I/O thread and reports the outcome on the main thread. On success the view receives the
 * account and an AccountCreatedEvent carrying its id is posted on the default EventBus. Failures
 * are mapped to view callbacks by wallet error type.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.contract.account.AccountImportKeystoreContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.pay.worker.Check;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountImportKeystorePresenter<V extends AccountImportKeystoreContract.View> extends BasePresenter<V> implements AccountImportKeystoreContract.Presenter<V> {

	@Override
	public void name() {
		String accountName = MBRWallet.instance().autoAccountName();
		mView.showName(accountName);
	}

	@Override
	public void checkInputs(boolean agreed, final String accountName, final String keystore, final String password) {
		if (TextUtils.isEmpty(accountName)) {
			mView.onNickNameEmpty();
			return;
		}

		if(MBRWallet.instance().isAccountNameExisted(accountName)){
			mView.onNicknameDuplicated();
			return;
		}

		if(Check.isNicknameTooLong(accountName)){
			mView.showNickNameTooLong();
			return;
		}

		if(!Check.isKeystore(keystore)){
			mView.showKeystoreInvalid(keystore);
			return;
		}

		if (!agreed) {
			mView.onDisagree();
			return;
		}

		mView.onInputsChecked();
	}

	@Override
	public void importKeystore(final String accountName, final String keystore, final String password, final String extra) {
		// The length and keystore checks repeat before any work starts, so a direct call still
		// rejects these two cases synchronously without showing progress. Empty and duplicate
		// names are not rechecked here.
		if(Check.isNicknameTooLong(accountName)){
			mView.showNickNameTooLong();
			return;
		}
		if(!Check.isKeystore(keystore)){
			mView.showKeystoreInvalid(keystore);
			return;
		}
		Observable.create(new Observable.OnSubscribe<MBRAccount>() {
			@Override
			public void call(Subscriber<? super MBRAccount> subscriber) {
				try {
					// Any exception thrown by the wallet call is logged and turned into onError,
					// where the subscriber maps it to a view callback.
					subscriber.onNext(MBRWallet.instance().addAccountWithKeystore(accountName, keystore, password, extra));
					subscriber.onCompleted();
				} catch (Exception e) {
					Logger.log(e);
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSubscriber());
	}

	private Observer<? super MBRAccount> createSubscriber(){
		return new Subscriber<MBRAccount>() {
			@Override
			public void onNext(MBRAccount account) {
				if (mView == null) {
					return;
				}
				mView.onImported(account);
				EventBus.getDefault().post(new AccountCreatedEvent(account.getAccountId()));
			}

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
				if (mView == null) {
					return;
				}
				mView.hideProgress();
				// Non-wallet exceptions show the generic import error. Duplicate and account-full
				// wallet errors both call onUserDuplicated, and other wallet errors fall back to
				// onImportError.
				if (!(e instanceof MBRWalletException)) {
					mView.onImportError();
					return;
				}
				IMBRError error = ((MBRWalletException) e).getError();
				if(MBRWalletError.ACCOUNT_DUPLICATE_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else if(MBRWalletError.ACCOUNT_FULL_ERROR.equals(error)){
					mView.onUserDuplicated();
				} else {
					mView.onImportError();
				}
			}
		};
	}
}
